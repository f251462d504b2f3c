/*
 * Flips the activity's edit mode, then shows delete or done to match and starts or clears wiggling
 * on the private grid's visible thumbnails.
 */
package com.selverel.libs.activities;

import android.view.View;

class EditToggleListener implements View.OnClickListener{

	final ModelPickerActivity activity;

	EditToggleListener(ModelPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if(activity.editMode){
			activity.editMode = false;
		}
		else{
			activity.editMode = true;
		}
		activity.updateButtons();
		activity.wiggleAllItems();
	}

}

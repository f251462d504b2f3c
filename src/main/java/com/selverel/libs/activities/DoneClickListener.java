/*
 * Replays a click on the delete button, so done leaves edit mode through that button's toggle
 * listener.
 */
package com.selverel.libs.activities;

import android.view.View;

class DoneClickListener implements View.OnClickListener{

	final ModelPickerActivity activity;

	DoneClickListener(ModelPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
        activity.deleteButton.performClick();
	}

}

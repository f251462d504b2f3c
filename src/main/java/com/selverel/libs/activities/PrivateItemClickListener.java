/*
 * Reports a private-grid tap to onModelChosen; in edit mode that asks to confirm deletion,
 * otherwise it returns the model as the picker's result.
 */
package com.selverel.libs.activities;

import android.view.View;
import android.widget.AdapterView;

class PrivateItemClickListener implements AdapterView.OnItemClickListener{

	final ModelPickerActivity activity;

	PrivateItemClickListener(ModelPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onModelChosen(false, position);
	}

}

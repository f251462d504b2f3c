/*
 * Reports a public-grid tap to onModelChosen, which returns the model as the result outside edit
 * mode and ignores the tap inside it.
 */
package com.selverel.libs.activities;

import android.view.View;
import android.widget.AdapterView;

class PublicItemClickListener implements AdapterView.OnItemClickListener{

	final ModelPickerActivity activity;

	PublicItemClickListener(ModelPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onModelChosen(true, position);
	}

}

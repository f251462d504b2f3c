/*
 * Finishes the owning activity directly; ModelPickerActivity attaches it to the cancel button.
 */
package com.selverel.libs.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener{

	final ModelPickerActivity activity;

	FinishClickListener(ModelPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

package com.selverel.libs.activities;

import android.content.DialogInterface;
import android.util.Log;

/**
 * The button index is only logged, so every button this listener is attached to runs deleteModel.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener{

	final ModelPickerActivity activity;
	final int index;
	
	DeleteConfirmListener(ModelPickerActivity activity, int index){
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("ModelPickerActivity", "which = "+which);
		activity.deleteModel(index);
	}

}

/*
 * Asks to confirm deletion of the long-pressed private model even outside edit mode, and returns
 * true so the long press counts as handled.
 */
package com.selverel.libs.activities;

import android.view.View;
import android.widget.AdapterView;

class PrivateItemLongClickListener implements AdapterView.OnItemLongClickListener{

	final ModelPickerActivity activity;

	PrivateItemLongClickListener(ModelPickerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.confirmDelete(position);
		return true;
	}

}

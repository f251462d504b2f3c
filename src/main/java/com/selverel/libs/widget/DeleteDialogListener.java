package com.selverel.libs.widget;

import android.content.DialogInterface;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final PhotosDisplay d;
	final int index;
	DeleteDialogListener(PhotosDisplay d, int index) {
		this.d = d;
		this.index = index;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is an item position: 0 refreshes, 1 deletes the item at index, and anything else
		// only clears the selection.
		switch (which) {
		case 0:
			d.updateValues();
			break;
		case 1:
			d.itemDisplay.removeItemAt(index);
			d.selectedItemIndex = -1;
			break;
		default:
			d.selectedItemIndex = -1;
			break;
		}
	}
}

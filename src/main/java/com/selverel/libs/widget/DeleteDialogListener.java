/*
 * Handles a choice in a delete dialog for one item index of a PhotosDisplay: choice 0 refreshes
 * the display's values, choice 1 removes that item and clears the selection, and any other choice
 * only clears the selection.
 */
package com.selverel.libs.widget;

import android.content.DialogInterface;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final PhotosDisplay display;
	final int index;
	DeleteDialogListener(PhotosDisplay display, int index) {
		this.display = display;
		this.index = index;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			display.updateValues();
			break;
		case 1:
			display.itemDisplay.removeItemAt(index);
			display.selectedItemIndex = -1;
			break;
		default:
			display.selectedItemIndex = -1;
			break;
		}
	}
}

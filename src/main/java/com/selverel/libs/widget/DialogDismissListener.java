package com.selverel.libs.widget;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final PhotosDisplay d;
	DialogDismissListener(PhotosDisplay d) { this.d = d; }
	@Override
	public void onDismiss(DialogInterface dialog) {
		// On any dismissal, restores item movement from the display's movementAllowed flag.
		d.itemDisplay.setActive(d.movementAllowed);
	}
}

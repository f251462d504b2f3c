/*
 * When a dialog it is attached to is dismissed, turns the PhotosDisplay item view on or off to
 * match the display's movementAllowed flag.
 */
package com.selverel.libs.widget;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final PhotosDisplay display;
	DialogDismissListener(PhotosDisplay display) { this.display = display; }
	@Override
	public void onDismiss(DialogInterface dialog) {
		display.itemDisplay.setActive(display.movementAllowed);
	}
}

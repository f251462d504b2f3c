/*
 * Passes each non-null path it is notified of to PhotosDisplay.setPhoto; null notifications are
 * ignored.
 */
package com.selverel.libs.widget;

import com.selverel.core.StringListener;

class PhotoPathHandler implements StringListener {
	final PhotosDisplay display;
	PhotoPathHandler(PhotosDisplay display) { this.display = display; }
	@Override
	public void onNotify(String path) {
		if (path != null) {
			display.setPhoto(path);
		}
	}
}

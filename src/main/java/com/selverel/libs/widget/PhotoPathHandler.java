package com.selverel.libs.widget;

import com.selverel.core.StringListener;

class PhotoPathHandler implements StringListener {
	final PhotosDisplay d;
	PhotoPathHandler(PhotosDisplay d) { this.d = d; }
	@Override
	public void onNotify(String path) {
		// A null path is ignored, leaving the current photo unchanged.
		if (path != null) {
			d.setPhoto(path);
		}
	}
}

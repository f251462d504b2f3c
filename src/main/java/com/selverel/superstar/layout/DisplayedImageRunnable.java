/*
 * Copies the rendered frame into the given bitmap; getOpenGLDisplayedImage wraps it so the caller
 * can block until it finishes.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

class DisplayedImageRunnable implements Runnable {

	final SuperStarGLView view;
	final Bitmap bitmap;
	DisplayedImageRunnable(SuperStarGLView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		view.jniGetDisplayedImage(bitmap);
	}
}

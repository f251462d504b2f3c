/*
 * Carries a bitmap to the native background layer; setBackgroundBitmap posts it so
 * jniSetBackgroundBitmap runs on the render thread.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

class BackgroundBitmapRunnable implements Runnable {

	final SuperStarGLView view;
	final Bitmap bitmap;
	BackgroundBitmapRunnable(SuperStarGLView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		view.jniSetBackgroundBitmap(bitmap);
	}
}

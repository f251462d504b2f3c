/*
 * Wraps a call to the view's removeModelBitmap so it can run later as a Runnable.
 */
package com.selverel.superstar.layout;

class RemoveModelBitmapTask implements Runnable {
	final SuperStarGLView view;

	RemoveModelBitmapTask(SuperStarGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.removeModelBitmap();
	}
}

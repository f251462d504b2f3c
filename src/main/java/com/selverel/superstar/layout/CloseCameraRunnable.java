/*
 * Tells the view's delegate that the camera closed; closeCamera posts it only when a delegate is
 * set.
 */
package com.selverel.superstar.layout;

class CloseCameraRunnable implements Runnable {

	final SuperStarGLView view;
	CloseCameraRunnable(SuperStarGLView view) {
		this.view = view;
	}


	@Override
	public void run() {
		view.delegate.onCameraClosed();
	}
}

/*
 * Sets the camera orientation on the render thread. A true flip turns horizontal flip on and 180°
 * rotation off, and false does the reverse.
 */
package com.selverel.superstar.layout;

class CameraAdjustmentRunnable implements Runnable {

	final SuperStarGLView view;
	final boolean flip;
	CameraAdjustmentRunnable(SuperStarGLView view, boolean flip) {
		this.view = view;
		this.flip = flip;
	}


	@Override
	public void run() {
		boolean horizontalFlip = flip;

		boolean rotate180 = !flip;
		view.jniCameraFlip(horizontalFlip ? 1 : 0);
		view.jniCameraRotate180(rotate180 ? 1 : 0);
	}
}

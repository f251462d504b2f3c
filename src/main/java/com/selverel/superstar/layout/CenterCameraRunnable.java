/*
 * Re-runs centerCameraView once posted, so native centering happens on the render thread.
 */
package com.selverel.superstar.layout;

class CenterCameraRunnable implements Runnable {

	final SuperStarGLView view;
	CenterCameraRunnable(SuperStarGLView view) {
		this.view = view;
	}


	@Override
	public void run() {
		view.centerCameraView();
	}
}

package com.selverel.superstar.layout;

/**
 * Runs on the render thread, where showCamera calls native instead of posting again.
 */
class ShowCameraRunnable implements Runnable {

	final SuperStarGLView view;
	final boolean show;
	ShowCameraRunnable(SuperStarGLView view, boolean show) {
		this.view = view;
		this.show = show;
	}


	@Override
	public void run() {
		view.showCamera(show);
	}
}

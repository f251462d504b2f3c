/*
 * Keeps a minimum zoom value and applies it through the view's setMinZoom when run.
 */
package com.selverel.superstar.layout;

class SetMinZoomTask implements Runnable {
	final SuperStarGLView view;
	final float minZoom;

	SetMinZoomTask(SuperStarGLView view, float minZoom) {
		this.view = view;
		this.minZoom = minZoom;
	}

	@Override
	public void run() {
		view.setMinZoom(minZoom);
	}
}

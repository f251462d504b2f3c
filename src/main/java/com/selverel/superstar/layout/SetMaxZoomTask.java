/*
 * Keeps a maximum zoom value and applies it through the view's setMaxZoom when run.
 */
package com.selverel.superstar.layout;

class SetMaxZoomTask implements Runnable {
	final SuperStarGLView view;
	final float maxZoom;

	SetMaxZoomTask(SuperStarGLView view, float maxZoom) {
		this.view = view;
		this.maxZoom = maxZoom;
	}

	@Override
	public void run() {
		view.setMaxZoom(maxZoom);
	}
}

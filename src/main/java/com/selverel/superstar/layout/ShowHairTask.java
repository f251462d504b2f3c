/*
 * Keeps a visibility flag and passes it to the view's showHair when run.
 */
package com.selverel.superstar.layout;

class ShowHairTask implements Runnable {
	final SuperStarGLView view;
	final boolean visible;

	ShowHairTask(SuperStarGLView view, boolean visible) {
		this.view = view;
		this.visible = visible;
	}

	@Override
	public void run() {
		view.showHair(visible);
	}
}

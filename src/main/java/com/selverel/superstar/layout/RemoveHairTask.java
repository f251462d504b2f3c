/*
 * Wraps a call to the view's removeHair so it can run later as a Runnable.
 */
package com.selverel.superstar.layout;

class RemoveHairTask implements Runnable {
	final SuperStarGLView view;

	RemoveHairTask(SuperStarGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.removeHair();
	}
}

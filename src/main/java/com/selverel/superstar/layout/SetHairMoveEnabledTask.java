/*
 * Keeps the hair-move flag given at construction and passes it to the view's setHairMoveEnabled
 * when run.
 */
package com.selverel.superstar.layout;

class SetHairMoveEnabledTask implements Runnable {
	final SuperStarGLView view;
	final boolean hairMoveEnabled;

	SetHairMoveEnabledTask(SuperStarGLView view, boolean hairMoveEnabled) {
		this.view = view;
		this.hairMoveEnabled = hairMoveEnabled;
	}

	@Override
	public void run() {
		view.setHairMoveEnabled(hairMoveEnabled);
	}
}

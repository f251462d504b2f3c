/*
 * Keeps a single-touch-pass flag from construction and passes it to the view's setSingleTouchPass
 * when run.
 */
package com.selverel.superstar.layout;

class SetSingleTouchPassTask implements Runnable {
	final SuperStarGLView view;
	final boolean singleTouchPass;

	SetSingleTouchPassTask(SuperStarGLView view, boolean singleTouchPass) {
		this.view = view;
		this.singleTouchPass = singleTouchPass;
	}

	@Override
	public void run() {
		view.setSingleTouchPass(singleTouchPass);
	}
}

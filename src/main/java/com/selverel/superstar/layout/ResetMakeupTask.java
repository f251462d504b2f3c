/*
 * Wraps the view's resetMakeup_ as a Runnable; it does not notify the delegate itself.
 */
package com.selverel.superstar.layout;

class ResetMakeupTask implements Runnable {
	final SuperStarGLView view;

	ResetMakeupTask(SuperStarGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.resetMakeup_();
	}
}

/*
 * Runnable that calls the delegate's onViewNotified; the view's delegate must be set when it runs.
 */
package com.selverel.superstar.layout;

class NotifyDelegateTask implements Runnable {
	final SuperStarGLView view;
	
	NotifyDelegateTask(SuperStarGLView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.delegate.onViewNotified();
	}
}

/*
 * Runs the delegate's post-render callback on the handler's thread, then sets ready so glView
 * posts it again.
 */
package com.selverel;

// class required by glview
class RenderDelegateRunner implements Runnable {
	final glView view;
	boolean ready;

	RenderDelegateRunner(glView aView) {
		view = aView;
		ready = true;
	}

	public synchronized boolean isReady() {
		return ready;
	}

	public synchronized void setReady(boolean b) {
		ready=b;  
	}

	public void run() {
		if (view.delegate != null) {
			view.delegate.onPostRender(view);
		}

		setReady(true);
	}
};

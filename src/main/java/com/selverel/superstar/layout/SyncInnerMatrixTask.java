package com.selverel.superstar.layout;

// Applies the view's shared temporary matrix as its inner matrix
class SyncInnerMatrixTask implements Runnable {
	final SuperStarGLView view;

	SyncInnerMatrixTask(SuperStarGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Holds tmpMatrix's lock, so writers that also lock it wait until this finishes.
		synchronized (view.tmpMatrix) {
			view.setInnerMatrix(view.tmpMatrix);
		}
	}
}

/*
 * Holds a face model and hands it to the view's setModel_ when run, so the call can be deferred.
 */
package com.selverel.superstar.layout;

import com.selverel.superstar.model.FaceModel;

class SetModelTask implements Runnable {
	final SuperStarGLView view;
	final FaceModel model;

	SetModelTask(SuperStarGLView view, FaceModel model) {
		this.view = view;
		this.model = model;
	}

	@Override
	public void run() {
		view.setModel_(model);
	}
}

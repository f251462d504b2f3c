/*
 * Runnable that shows a fixed not-enough-memory message about loading a hair style, using the
 * view's context.
 */
package com.selverel.superstar.layout;

import com.selverel.core.DialogUtils;

class ShowMemoryErrorTask implements Runnable {
	final SuperStarGLView view;

	ShowMemoryErrorTask(SuperStarGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		DialogUtils.showMessage(view.getContext(),
				"Not enough memory to load hair style");
	}
}

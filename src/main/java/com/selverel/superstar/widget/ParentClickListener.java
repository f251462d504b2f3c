/*
 * Forwards a click on the child image to its parent view, so the whole labeled button handles it.
 */
package com.selverel.superstar.widget;

import android.view.View;

/**
 * Propagates click to the parent view.
 *
 */
class ParentClickListener implements View.OnClickListener {
	final LabeledImageButton owner;

	ParentClickListener(final LabeledImageButton owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		((View) v.getParent()).performClick();
	}
}

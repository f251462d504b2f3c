/*
 * Selects the medium brush, the default clicked at construction and by selectCrayon: only the
 * medium button gets the pink oval, brushSize becomes 1, and the delegate, if set, is told.
 */
package com.selverel.superstar.widget;

import android.view.View;

class MediumBrushClickListener implements View.OnClickListener {
	final CrayonToolLayout owner;

	MediumBrushClickListener(final CrayonToolLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.smallBrushButton.setImageDrawable(owner.unselectedDrawable);
		owner.mediumBrushButton.setImageDrawable(owner.selectedDrawable);
		owner.largeBrushButton.setImageDrawable(owner.unselectedDrawable);
		owner.brushSize = 1;
		if(owner.delegate != null) {
			owner.delegate.onToolChanged(owner,
					owner.isEraser,
					owner.brushSize,
					owner.selectedColor);
		}
	}
}

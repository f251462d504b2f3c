/*
 * Selects the small brush: only the small button gets the pink oval, brushSize becomes 0, and the
 * eraser flag, size and color go to the delegate when one is set.
 */
package com.selverel.superstar.widget;

import android.view.View;

class SmallBrushClickListener implements View.OnClickListener {
	final CrayonToolLayout owner;

	SmallBrushClickListener(final CrayonToolLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.smallBrushButton.setImageDrawable(owner.selectedDrawable);
		owner.mediumBrushButton.setImageDrawable(owner.unselectedDrawable);
		owner.largeBrushButton.setImageDrawable(owner.unselectedDrawable);
		owner.brushSize = 0;
		if(owner.delegate != null) {
			owner.delegate.onToolChanged(owner,
					owner.isEraser,
					owner.brushSize,
					owner.selectedColor);
		}
	}
}

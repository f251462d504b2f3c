/*
 * Selects the large brush: only the large button gets the pink oval, brushSize becomes 2, and the
 * eraser flag, size and color go to the delegate when one is set.
 */
package com.selverel.superstar.widget;

import android.view.View;

class LargeBrushClickListener implements View.OnClickListener {
	final CrayonToolLayout owner;

	LargeBrushClickListener(final CrayonToolLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.smallBrushButton.setImageDrawable(owner.unselectedDrawable);
		owner.mediumBrushButton.setImageDrawable(owner.unselectedDrawable);
		owner.largeBrushButton.setImageDrawable(owner.selectedDrawable);
		owner.brushSize = 2;
		if(owner.delegate != null) {
			owner.delegate.onToolChanged(owner,
					owner.isEraser,
					owner.brushSize,
					owner.selectedColor);
		}
	}
}

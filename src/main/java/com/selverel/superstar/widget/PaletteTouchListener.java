/*
 * Turns touches on the palette into color picks: down and move events preview the cell under the
 * finger, and an up inside the view commits it through the palette's listener. Each event first
 * clears the highlighted flag on every cell.
 */
package com.selverel.superstar.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PaletteTouchListener implements View.OnTouchListener {
	final CrayonPaletteLayout palette;

	PaletteTouchListener(final CrayonPaletteLayout palette) {
		this.palette = palette;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		palette.clearSelection();
		if ( event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			palette.pressed = true;
			if(x >= 0 && x < v.getWidth()) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The index before this gesture, restored if the finger leaves the row.
                    palette.previousIndex = palette.selectedIndex;
                }
                palette.selectedIndex = palette.indexAt(x);
				if(palette.previousIndex < 0) {
					palette.previousIndex = palette.selectedIndex;
				}
				palette.selectIndex(palette.selectedIndex);
				palette.invalidate();
			}
			else {
				palette.selectedIndex = palette.previousIndex;
				palette.selectIndex(palette.selectedIndex);
				// Outside the row the earlier cell is shown again, and false leaves the event
				// unconsumed.
				return false;
			}
			return true;
		}
		if ( palette.pressed
				&& event.getAction() == MotionEvent.ACTION_UP) {
			if ( x > 0 &&
					y > 0 &&
					x < v.getWidth() &&
					y < v.getHeight() ) {
				Log.d(palette.logTag, "COLOR UP CALLED!!!!!!!");
				palette.selectedIndex = palette.indexAt(x);
				// Without allowDeselect, a second pick while shown toggles shown off and reports
				// onPickerChanged instead of a color.
				if (palette.shown && !palette.allowDeselect) {
					palette.shown = false;
					palette.listener.onPickerChanged((CrayonPaletteLayout) v);
				} else {
					if(palette.listener != null) {
						palette.shown = true;
						Log.d(palette.logTag, "COLOR SELECT CALLED!!!!!!!");
						palette.listener.onPickerChangedAt((CrayonPaletteLayout) v,  palette.indexAt(x), CrayonPaletteLayout.PALETTE_COLORS[palette.indexAt(x)]);
						// highlight sets the lowered flag, which survives the clearing at the
						// start of later events.
						palette.highlight(palette.selectedIndex);
					}
					else {
						Log.d(palette.logTag, "COLOR DELEGATE IS NULL!!!");
						return false;
					}
				}
			}
			else {
				palette.selectedIndex = palette.previousIndex;
			}
			return true;
		}
		return false;
	}
}

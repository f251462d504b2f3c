/*
 * A snap scroll view that ignores ACTION_DOWN events landing in a top band of its height. The band
 * is set with setTouchableRegion as a fraction between 0 and 1. Events of any other action always
 * go on to the snapping logic.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class TouchLimitedHSSV extends HorizontalSnapScrollView {
	/**
	 * Fraction of the height, measured from the top, below which ACTION_DOWN is rejected. 0
	 * accepts every touch.
	 */
	float touchableRegion;

	public TouchLimitedHSSV(Context context) {
		this(context, null);
	}

	public TouchLimitedHSSV(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchableRegion = 0.0f;
	}

	public void setTouchableRegion(float p) {
		if (p > 1.0 || p < 0)
			Log.w("TouchLimitedImageButton",
					"mTouchBelowThis is set such that user is unable to touch at all.");
		touchableRegion = p;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// For example, y = 50 in a 200 px view gives 0.25. With a region of 0.3, a DOWN there is
		// refused.
		float vertPercentLoc = event.getY() / this.getHeight();
		if (vertPercentLoc >= touchableRegion
				|| event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			ret = super.onTouchEvent(event);
		} else { // just return so up event won't achieve a click
			// If points from an earlier gesture remain, the view snaps back to its current page
			// and the tracker is emptied.
			if (velocityTracker.getSize() > 0) {
				moveToPage(ImagePosition.CURRENT);
				velocityTracker.clear();
			}
			ret = false;
		}
		return ret;
	}

}

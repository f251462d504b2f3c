/*
 * An image button that ignores every touch event in a top band of its height, given as a fraction
 * from 0 to 1 through setTouchableRegion. Such events clear the pressed state and return false,
 * while events below the band are handled normally.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class TouchLimitedImageButton extends ImageButton {
	float touchableRegion;

	public TouchLimitedImageButton(Context context) {
		this(context, null);
	}

	public TouchLimitedImageButton(Context context, AttributeSet attrs) {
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
		float vertPercentLoc = event.getY() / this.getHeight();
		// For example, y = 30 in a 100 px button gives 0.3. With a region of 0.5, that event,
		// whatever its action, is dropped.
		if (vertPercentLoc < touchableRegion) {
			super.setPressed(false);
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
}

/*
 * Lets a caller decide, for each event, how a ScrollZoomView's touch resolves.
 */
package com.selverel.widgets;

import com.selverel.libs.stabilizer.PointerTracker;

public interface TouchListener {
	public TouchResult resolveTouch(ScrollZoomView v, PointerTracker touch);
}

/*
 * Callback that MaskPaintView invokes after a touch event has changed its mask.
 */
package com.selverel.libs.widget;

public interface StrokeListener
{
	void onStroke(MaskPaintView view);
}

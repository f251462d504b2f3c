/*
 * Forwards callbacks from a drawable nested inside a WheelDrawable to that WheelDrawable, so inner
 * animations are scheduled through the outer drawable.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.drawable.Drawable;

class WheelMenuItemDrawableCallback implements Drawable.Callback {
	final WheelDrawable item;
	
	WheelMenuItemDrawableCallback(WheelDrawable item) {
		this.item = item;
	}
	
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		item.unscheduleSelf(what);
	}
	
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// The absolute uptime is passed on unchanged, because scheduleSelf takes the same kind of
		// time as this callback.
		item.scheduleSelf(what, when);
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		// Invalidation becomes a frame request on the item rather than a direct redraw.
		item.scheduleFrame();
	}
}

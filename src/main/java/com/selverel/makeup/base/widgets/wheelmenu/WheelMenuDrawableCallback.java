/*
 * Routes a drawable's callbacks to the owning WheelMenu view, so attached drawables redraw that
 * view and schedule their frames on its message queue.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

class WheelMenuDrawableCallback implements Drawable.Callback {
	final WheelMenu menu;
	
	WheelMenuDrawableCallback(WheelMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		menu.removeCallbacks(what);
	}
	
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// Drawables pass an absolute uptime but postDelayed takes a delay, so the current uptime
		// is subtracted first.
		menu.postDelayed(what, when - SystemClock.uptimeMillis());
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		menu.invalidate();
	}
}

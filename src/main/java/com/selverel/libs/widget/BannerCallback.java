package com.selverel.libs.widget;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Sends drawable scheduling and redraws to the banner. Runnables posted before the banner is
 * attached wait in its run queue until it is.
 */
class BannerCallback implements Drawable.Callback {
	final BannerImage banner;
	BannerCallback(BannerImage host) {
		banner = host;
	}
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		banner.removeCallbacks(what);
	}
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		banner.postDelayed(what, when - SystemClock.uptimeMillis());
	}
	@Override
	public void invalidateDrawable(Drawable who) {
		banner.invalidate();
	}
}

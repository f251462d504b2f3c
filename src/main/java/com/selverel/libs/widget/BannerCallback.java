package com.selverel.libs.widget;

import android.graphics.drawable.Drawable;

/**
 * Sends drawable scheduling and redraws to the banner's handler. Scheduled runnables use the
 * drawable as their token.
 */
class BannerCallback implements Drawable.Callback {
	final BannerImage banner;
	BannerCallback(BannerImage host) {
		banner = host;
	}
	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		banner.getHandler().removeCallbacks(what);
	}
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		banner.getHandler().postAtTime(what, who, when);
	}
	@Override
	public void invalidateDrawable(Drawable who) {
		banner.invalidate();
	}
}

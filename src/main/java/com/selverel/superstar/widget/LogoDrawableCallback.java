/*
 * Routes a drawable's animation scheduling to the owning view's handler, using the drawable as
 * token so unscheduling removes only that drawable's runnables; invalidation requests are posted,
 * so they work from any thread.
 */
package com.selverel.superstar.widget;

import android.graphics.drawable.Drawable;

/**
 * Schedule logo animations.
 */
class LogoDrawableCallback implements Drawable.Callback {
    final IOLogoView owner;

    LogoDrawableCallback(final IOLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void unscheduleDrawable(final Drawable who, final Runnable what) {
        owner.handler.removeCallbacks(what, who);
    }

    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        owner.handler.postAtTime(what, who, when);
    }

    @Override
    public void invalidateDrawable(final Drawable who) {
        owner.postInvalidate();
    }
}

/*
 * Passes invalidate, schedule and unschedule requests from any drawable on to the owning
 * ColorWheelSegment's own methods, ignoring which drawable asked.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.drawable.Drawable;

class OwnerCallback implements Drawable.Callback {
    final ColorWheelSegment owner;

    OwnerCallback( final ColorWheelSegment owner) {
        this.owner = owner;
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        this.owner.unscheduleSelf( what);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.owner.scheduleSelf( what, when);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        this.owner.invalidateSelf();
    }
}

package com.selverel.superstar.widget;

import android.util.Log;

/**
 * Brings the owner to the front and fades its logo out.
 */
class LogoFadeOutRunnable implements Runnable {
    final IOLogoView owner;

    LogoFadeOutRunnable(final IOLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("IOLogoView", "FADING OUT");
        // Raised first so the fading logo stays above sibling views.
        owner.bringToFront();
        // Without a drawable there is nothing to fade, so the overlay is removed at once.
        if (owner.logoDrawable != null)
            owner.logoDrawable.requestFinish();
        else
            owner.onFadeFinished(null);
    }
}

package com.selverel.superstar.widget;

/**
 * Brings the owner to the front and invalidates it.
 */
class LogoRefreshRunnable implements Runnable {
    final IOLogoView owner;

    LogoRefreshRunnable(final IOLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Raised before redrawing so the logo draws above its siblings.
        owner.bringToFront();
        owner.invalidate();
    }
}

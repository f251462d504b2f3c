package com.selverel.superstar.widget;

/**
 * Lets the owner notify its listener.
 */
class LogoStepRunnable implements Runnable {
    final IOLogoView owner;

    LogoStepRunnable(final IOLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Wraps notifyListener so that it can be posted as a Runnable.
        owner.notifyListener();
    }
}

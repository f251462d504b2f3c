/*
 * Main-thread task posted after a successful decode; it clears the pending flag so draw paints
 * again, then redraws only if a bitmap is still held.
 */
package com.selverel.libs.display;

class InvalidateRunnable implements Runnable {
	final ReloadableBitmapDrawable owner;

	InvalidateRunnable(ReloadableBitmapDrawable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (owner) {
			owner.scheduled = false;
		}

		if (owner.bitmap != null)
			owner.invalidateSelf();
	}
}

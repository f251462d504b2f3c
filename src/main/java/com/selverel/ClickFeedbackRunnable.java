/*
 * Plays the view's standard click sound effect each time it runs.
 */
package com.selverel;

import android.view.SoundEffectConstants;

class ClickFeedbackRunnable implements Runnable {
	final glView view;
	
	ClickFeedbackRunnable(final glView view) {
		this.view = view;
	}
	
	public void run() {
		view.playSoundEffect(SoundEffectConstants.CLICK);
	}
}

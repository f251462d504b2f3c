package com.selverel.superstar;

import android.content.DialogInterface;

/**
* Called when a dialog is dismissed; does nothing.
*/
class DismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	DismissListener(MainActivity activity) {
		this.activity = activity;
	}

    /**
     * Dismissal needs no action, and the held activity is never used here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
	
}

/*
 * Toggles the mirror: clicking the selected button resets the activity; otherwise, if the activity
 * reports a camera, it resets, selects the button, enables the mirror and logs "mirror"; without a
 * camera it only shows a toast and logs "mirror_na", leaving the selection untouched.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.core.DialogUtils;

/**
* Deals with the mirror button click
*/
class MirrorClickListener implements View.OnClickListener {

	final MainActivity activity;

    MirrorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else if (activity.cameraAvailable) {
            activity.resetToMainState();
            v.setSelected(true);
            activity.setMirrorEnabled(true);
            activity.toolActive = true;
            activity.logMenuSelection("mirror");
        } else {
            DialogUtils.showToast("Sorry! Your device does not support camera.");
            activity.logMenuSelection("mirror_na");
        }
    }
	
}

/*
 * Toggles the hairbrush: clicking the selected button only resets the activity; otherwise, after
 * the reset, the button is selected, the hair chooser shown, hair moving enabled and hair shown in
 * the GL view, and the choice logged.
 */
package com.selverel.superstar;

import android.view.View;

/**
* Deals with the hairbrush listener
*/
class HairbrushClickListener implements View.OnClickListener {

	final MainActivity activity;

   	HairbrushClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
            activity.resetToMainState();
            v.setSelected(true);
            activity.hairChooser.setVisibility(View.VISIBLE);
            activity.glView.setHairMoveEnabled(true);
            activity.glView.showHair(true);
            activity.toolActive = true;
            activity.logMenuSelection("hairbrush");
        }
    }
	
}

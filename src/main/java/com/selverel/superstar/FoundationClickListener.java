/*
 * Toggles the foundation tool: a click on the already selected button only resets the activity,
 * otherwise it resets, selects the button, shows makeup chooser tool 0, sets FOUNDATION mode,
 * flags a tool as active and logs "foundation".
 */
package com.selverel.superstar;

import android.view.View;

/**
* Connects the Foundation button with its respective listeners
*/
class FoundationClickListener implements View.OnClickListener {
	
	final MainActivity activity;

	FoundationClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
        	activity.resetToMainState();
            v.setSelected(true);
            activity.makeupChooser.showTool(0);
            activity.setToolMode(MakeupTool.FOUNDATION);
            activity.toolActive = true;
            activity.logMenuSelection("foundation");
        }
    }
	
}

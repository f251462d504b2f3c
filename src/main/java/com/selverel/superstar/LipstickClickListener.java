/*
 * Toggles the lipstick tool: a click on the selected button only resets the activity, otherwise it
 * resets, selects the button, shows makeup chooser tool 3, sets LIPSTICK mode, flags a tool as
 * active and logs "lipstick".
 */
package com.selverel.superstar;

import android.view.View;

/**
* Connects up the Lipstick button with the listener
*/
class LipstickClickListener implements View.OnClickListener {

	final MainActivity activity;

	LipstickClickListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
            activity.resetToMainState();
            v.setSelected(true);
            activity.makeupChooser.showTool(3);
            activity.setToolMode(MakeupTool.LIPSTICK);
            activity.toolActive = true;
            activity.logMenuSelection("lipstick");
        }
    }
	
}

/*
 * Toggles the liner tool: a click on the selected button only resets the activity, otherwise it
 * resets, selects the button, shows makeup chooser tool 7, sets LINERS mode, flags a tool as
 * active and logs "liner".
 */
package com.selverel.superstar;

import android.view.View;

/**
* Handles when the Liner is clicked
*/
class LinerClickListener implements View.OnClickListener {

	final MainActivity activity;

    LinerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
            activity.resetToMainState();
            v.setSelected(true);
            activity.makeupChooser.showTool(7);
            activity.setToolMode(MakeupTool.LINERS);
            activity.toolActive = true;
            activity.logMenuSelection("liner");
        }
    }
	
}

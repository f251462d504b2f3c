/*
 * Toggles the blush tool: a click on the selected button only resets the activity, otherwise it
 * resets, selects the button, shows makeup chooser tool 1, sets BLUSH mode, flags a tool as active
 * and logs "blush".
 */
package com.selverel.superstar;

import android.view.View;

/**
* Handles the Blush button
*/
class BlushClickListener implements View.OnClickListener {

	final MainActivity activity;

    BlushClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
            activity.resetToMainState();
            v.setSelected(true);
            activity.makeupChooser.showTool(1);
            activity.setToolMode(MakeupTool.BLUSH);
            activity.toolActive = true;
            activity.logMenuSelection("blush");
        }
    }
}

/*
 * Toggles the mascara tool: a click on the selected button only resets the activity, otherwise it
 * resets, selects the button, shows makeup chooser tool 8, sets MASCARA mode, flags a tool as
 * active and logs "mascara".
 */
package com.selverel.superstar;

import android.view.View;

/**
* Connects the MASCARA button to its listener
*/
class MascaraClickListener implements View.OnClickListener {

	final MainActivity activity;

    MascaraClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
            activity.resetToMainState();
            v.setSelected(true);
            activity.makeupChooser.showTool(8);
            activity.setToolMode(MakeupTool.MASCARA);
            activity.toolActive = true;
            activity.logMenuSelection("mascara");
        }
    }
}

/*
 * Toggles the shadow tool: a click on the selected button only resets the activity, otherwise it
 * resets, selects the button, shows makeup chooser tool 11, sets SHADOW mode, flags a tool as
 * active and logs "shadow".
 */
package com.selverel.superstar;

import android.view.View;

/**
* Responds to users selecting the Shadow button
*/
class ShadowClickListener implements View.OnClickListener {

	final MainActivity activity;

    ShadowClickListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
       		activity.resetToMainState();
            v.setSelected(true);
            activity.makeupChooser.showTool(11);
            activity.setToolMode(MakeupTool.SHADOW);
            activity.toolActive = true;
            activity.logMenuSelection("shadow");
        }
    }
	
}

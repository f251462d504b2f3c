/*
 * Toggles the accessory tool from its button: clicking the already selected button only calls
 * resetToMainState, otherwise the activity is reset, the button selected, the accessories panel
 * shown, the painting layout put into ADDON mode and the choice logged.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.superstar.layout.LayoutMode;

/**
* Deals with the user selecting Accessory
*/
class AccessoryClickListener implements View.OnClickListener {

	final MainActivity activity;

    AccessoryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isSelected()) {
            activity.resetToMainState();
        } else {
            activity.resetToMainState();
            v.setSelected(true);
            activity.accessoriesPanel.setVisibility(View.VISIBLE);
            activity.paintingLayout.setCurrentMode(LayoutMode.ADDON);
            activity.toolActive = true;
            activity.logMenuSelection("accessory");
        }
    }	
	
}

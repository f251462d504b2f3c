/*
 * Forwards close clicks from a CloseButtonLayout to the activity: any close click, whichever
 * widget sends it, resets the activity to its main state.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.CloseButtonLayout;
import com.selverel.superstar.widget.CloseButtonListener;

/**
* Manages when the CloseButton wants to do something 
*/
class WidgetListener implements CloseButtonListener {

	final MainActivity activity;

    WidgetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseClicked(CloseButtonLayout widget) {
        activity.resetToMainState();
    }	  
	
}

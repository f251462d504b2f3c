/*
 * Clears the photos from the painting layout on each click of the Reset button, whatever its
 * selection state.
 */
package com.selverel.superstar;

import android.view.View;

/**
* Makes the Reset button work
*/
class ResetClickListener implements View.OnClickListener {

	final MainActivity activity;

    ResetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.paintingLayout.clearPhotos();
    }
	
}

/*
 * Click handler for the overlay's close button that forwards the tap to the owning view's
 * listener, which must be set.
 */
package com.selverel;

import android.util.Log;
import android.view.View;

class CloseButtonListener implements View.OnClickListener {

  final CameraView owner;
  
  CloseButtonListener(CameraView owner) {
    this.owner = owner;
  }
  
	@Override
	public void onClick(View v) {
	    Log.d("CameraView", "ON CLOSE TOUCH DETECTED FOR PAINT VIEW CAMERA");
	    owner.listener.onCloseRequested();
	}	
}

package com.selverel;

import android.util.Log;
import android.view.View;

class CloseButtonListener implements android.view.View.OnClickListener {

  final CameraView owner;
  
  CloseButtonListener(CameraView owner) {
    this.owner = owner;
  }
  
	@Override
	public void onClick(View arg0) {
	    Log.d("CameraView", "ON CLOSE TOUCH DETECTED FOR PAINT VIEW CAMERA");
	    // owner.listener must be set before the button can be clicked.
	    owner.listener.onCloseRequested();
	}	
}

/*
 * Switch-camera click handler that calls the owner's switchCamera and ignores the returned index.
 */
package com.selverel;

import android.view.View;

class SwitchCameraListener implements View.OnClickListener {

  final CameraView owner;
  
  SwitchCameraListener(CameraView owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    owner.switchCamera();
  }
}

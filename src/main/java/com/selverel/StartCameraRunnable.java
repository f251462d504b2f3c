/*
 * Delayed task that starts the owner's camera and reports any RuntimeException to its listener as
 * a failed start.
 */
package com.selverel;

class StartCameraRunnable implements Runnable {
  
  final CameraView owner;
  
  StartCameraRunnable(CameraView owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {

    try {
      owner.startCamera();
     } catch(RuntimeException e) {
      owner.listener.onStartFailed(owner);
      }

  }

}

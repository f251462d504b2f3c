package com.selverel.superstar;

import com.selverel.superstar.sync.SignalingRunnable;

class CameraFrameTask extends SignalingRunnable {
  final MainActivity activity;
  byte[] frame;
  int width, height;
  
  public CameraFrameTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.glView.updateCamera(frame, width, height);
    frame = null; // we don't need this anymore so hint that it should be gc'd
    // The base run comes last, after the frame has been handed to the GL view.
    super.run();
  }
}

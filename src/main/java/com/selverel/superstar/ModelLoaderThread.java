package com.selverel.superstar;

import com.selverel.superstar.model.FaceModel;

class ModelLoaderThread extends Thread {
  final MainActivity activity;

  FaceModel model;
  
  ModelLoaderThread(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // finishModelLoad runs only when detection succeeds. model must be set before the thread
    // starts.
    if(model.detectFacePoints(model.getModelBitmap())){
      activity.runOnUiThread(new LoaderDoneRunnable(this));
    }
  }
  
}

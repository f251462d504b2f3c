package com.selverel.superstar;

import com.selverel.superstar.model.FaceModel;

class ModelLoaderThread extends Thread {
  final MainActivity activity;

  FaceModel loader;
  
  ModelLoaderThread(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // finishModelLoad runs only when detection succeeds. loader must be set before the thread
    // starts.
    if(loader.detectFacePoints(loader.getModelBitmap())){
      activity.runOnUiThread(new LoaderDoneRunnable(this));
    }
  }
  
}

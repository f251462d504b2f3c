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
    // When detection fails the default points are used; a cancelled (interrupted) load is
    // finished by CancelLoadingListener. loader must be set before the thread starts.
    if(loader.detectFacePoints(loader.getModelBitmap())){
      activity.runOnUiThread(new LoaderDoneRunnable(this));
    } else if(!isInterrupted()){
      loader.detectDefaultFacePoints();
      activity.runOnUiThread(new LoaderDoneRunnable(this));
    }
  }
  
}

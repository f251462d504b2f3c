/*
 * When the loading dialog is cancelled, stops face detection, falls back to the default face
 * points and finishes the load as if detection had completed.
 */
package com.selverel.superstar;

import android.content.DialogInterface;

class CancelLoadingListener implements DialogInterface.OnCancelListener {
  final MainActivity activity;
  
  CancelLoadingListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Nothing happens if no loader thread was started.
    if(activity.loaderThread != null){
      activity.loaderThread.interrupt();
      activity.selectedModel.detectDefaultFacePoints();
      activity.finishModelLoad(); 
    }
  }
}

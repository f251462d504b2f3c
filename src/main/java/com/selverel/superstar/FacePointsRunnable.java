/*
 * Pushes the selected model's face points and hair points to the GL view, each with the value 1.0.
 */
package com.selverel.superstar;

class FacePointsRunnable implements Runnable {
  final MainActivity activity;
  
  FacePointsRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.glView.setFacePoints(activity.selectedModel, 1.0);
    activity.glView.setHairPoints(activity.selectedModel, 1.0);
  }
}

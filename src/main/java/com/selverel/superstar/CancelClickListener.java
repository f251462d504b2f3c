package com.selverel.superstar;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  CancelClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Closes the mouth (no inner-lip curve), then refreshes the curves and dot view as confirm does.
    activity.selectedModel.facePoints.setMouthOpen(false);
    activity.applyDotCurves(false);
    activity.updateDotView(activity.selectedModel);
  }
}

package com.selverel.superstar;

import android.view.View;

import com.selverel.geometry.Vector2d;

class ConfirmClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  ConfirmClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.selectedModel.facePoints.setMouthOpen(true);
      
    Vector2d[] pts = activity.selectedModel.facePoints.copy();
    // When the extra points 21 and 23 coincide (not placed yet), setNosePoints runs before the
    // curves and dot view are refreshed.
    if(pts[21].isEqualTo(pts[23])){
      activity.selectedModel.setNosePoints();
    }
      
    activity.applyDotCurves(false);
    activity.updateDotView(activity.selectedModel);
  }
}

package com.selverel.superstar;

import android.view.View;

import com.selverel.geometry.Vector2d;

class ConfirmClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  ConfirmClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    activity.selectedModel.facePoints.setActive(true);
      
    Vector2d[] pts = activity.selectedModel.facePoints.getPoints();
    // When points 0 and 2 coincide, setNosePoints runs before the curves and dot view are
    // refreshed.
    if(pts[0].isEqualTo(pts[2])){
      activity.selectedModel.setNosePoints();
    }
      
    activity.applyDotCurves(false);
    activity.updateDotView(activity.selectedModel);
  }
}

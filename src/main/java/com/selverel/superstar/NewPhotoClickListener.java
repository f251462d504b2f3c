package com.selverel.superstar;

import android.view.View;

class NewPhotoClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  NewPhotoClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Returns to the main state before resetting the new photo layout.
    activity.resetToMainState();
    activity.newPhotoLayout.showPhotoSourceDialog();
  }
}

/*
 * Closes any active tool and opens the photo source dialog so that a new photo can be chosen.
 */
package com.selverel.superstar;

import android.view.View;

class UndoClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  UndoClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.resetToMainState();
    activity.newPhotoLayout.showPhotoSourceDialog();
  }
}

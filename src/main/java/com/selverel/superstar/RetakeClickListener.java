/*
 * Saves the final image when clicked.
 */
package com.selverel.superstar;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  RetakeClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.saveFinalImage();
  }
}

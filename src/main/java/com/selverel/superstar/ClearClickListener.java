/*
 * Leaves the finalize screen for the main one, scrolls the filter strip back to the start and
 * drops both captured bitmaps so they can be collected.
 */
package com.selverel.superstar;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  ClearClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.filtersScroll.smoothScrollTo(0, 0);
    activity.setScreenState(EditStage.MAIN);
    activity.shareBitmap = null;
    activity.finalBitmap = null;
    System.gc();
  }
}

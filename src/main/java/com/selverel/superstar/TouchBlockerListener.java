/*
 * Consumes every touch on the view it is attached to, so no touch passes through to views beneath
 * it.
 */
package com.selverel.superstar;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockerListener implements View.OnTouchListener {
  final MainActivity activity;
  
  TouchBlockerListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}

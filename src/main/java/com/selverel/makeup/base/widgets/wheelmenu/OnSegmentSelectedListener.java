/*
 * Callback invoked with a chosen wheel segment's drawable and that segment's index.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

public interface OnSegmentSelectedListener {
  void onSegmentSelected(WheelDrawable menuItem, int index);
}

/*
 * Copies the selected page index onto the bubble view so that its indicator follows the selection.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.IndexSelectListener;

class PageIndexListener implements IndexSelectListener {
  final MainActivity activity;
  
  PageIndexListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onIndexSelected(int index) {
    activity.bubbleView.setCurrentIndex(index);
  }
}

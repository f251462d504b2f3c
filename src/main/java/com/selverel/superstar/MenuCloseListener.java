/*
 * Returns the editor to its main state when a panel's close button is clicked, which closes any
 * open tool.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.CloseButtonLayout;
import com.selverel.superstar.widget.CloseButtonListener;

class MenuCloseListener implements CloseButtonListener {
  final MainActivity activity;
  
  MenuCloseListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCloseClicked(CloseButtonLayout view) {
    activity.resetToMainState();
  }
}

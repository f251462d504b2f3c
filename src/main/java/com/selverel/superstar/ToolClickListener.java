package com.selverel.superstar;

import android.view.View;

class ToolClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  ToolClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {

    // Each makeup tool reselects its fixed tool-selector index. For crayon, the button instead
    // toggles eraser mode, and NONE does nothing.
    switch (activity.toolMode) {
    case SHADOW:
      activity.makeupChooser.toolSelector.select(11);
      break;

    case MASCARA:
      activity.makeupChooser.toolSelector.select(8);
      break;

    case LINERS:
      activity.makeupChooser.toolSelector.select(7);
      break;

    case LIPSTICK:
      activity.makeupChooser.toolSelector.select(3);
      break;

    case FOUNDATION:
      activity.makeupChooser.toolSelector.select(0);
      break;

    case BLUSH:
      activity.makeupChooser.toolSelector.select(1);
      break;

    case CRAYON:
      // The eraser flag follows the button's new selected state.
      arg0.setSelected(!arg0.isSelected());
      if (arg0.isSelected()) {
        activity.overlayPanel.setIsEraser(true);
      } else {
        activity.overlayPanel.setIsEraser(false);
      }
      break;

    default:
      break;
    }
  }
}

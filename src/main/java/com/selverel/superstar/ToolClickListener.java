/*
 * Clears the current makeup tool's makeup through the tracker, using a fixed index for each tool.
 * In crayon mode it instead switches the overlay's eraser on and off.
 */
package com.selverel.superstar;

import android.view.View;

class ToolClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  ToolClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    // Each makeup tool clears its own tool's makeup. For crayon, the button instead toggles
    // eraser mode, and NONE does nothing.
    switch (activity.toolMode) {
    // These numbers are tracker tool indices, not MakeupTool ordinals; for example, SHADOW clears
    // index 11.
    case SHADOW:
      activity.makeupChooser.tracker.clearTool(11);
      break;

    case MASCARA:
      activity.makeupChooser.tracker.clearTool(8);
      break;

    case LINERS:
      activity.makeupChooser.tracker.clearTool(7);
      break;

    case LIPSTICK:
      activity.makeupChooser.tracker.clearTool(3);
      break;

    case FOUNDATION:
      activity.makeupChooser.tracker.clearTool(0);
      break;

    case BLUSH:
      activity.makeupChooser.tracker.clearTool(1);
      break;

    case CRAYON:
      // The button's own selected state records whether erasing is on, so each click flips it and
      // the overlay follows.
      v.setSelected(!v.isSelected());
      if (v.isSelected()) {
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

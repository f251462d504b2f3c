/*
 * Toggles crayon mode. A click on the button while it is selected returns to the main state.
 * Otherwise the crayon overlay opens if the painting layout has crayon marks available, and if
 * not, a memory warning is shown.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.core.DialogUtils;
import com.selverel.superstar.layout.LayoutMode;

class CrayonClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  CrayonClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if(v.isSelected()){
      activity.resetToMainState();
    }
    else{
      // The reset runs first in both branches, so any other active tool is closed before crayon
      // mode starts.
      activity.resetToMainState();
      if(activity.paintingLayout.hasCrayonMarks()){
        v.setSelected(true);
        activity.glView.setSingleTouchPass(true);
        activity.paintingLayout.setStealSingleTouch(true);
        activity.overlayPanel.setVisibility(View.VISIBLE);
        activity.paintingLayout.setCurrentMode(LayoutMode.CRAYON);
        activity.setToolMode(MakeupTool.CRAYON);
        activity.toolActive = true;
        
        activity.logMenuSelection("crayons");
      }
      else{
        DialogUtils.showToast("Sorry! Not enough memory to use this feature. Hint: try closing other apps.");
        activity.logMenuSelection("crayons_na");
      }
    }
  }
}

/*
 * Toggles the polaroid panel. A click on the button while it is selected closes it through
 * resetToMainState. Otherwise other tools are reset first, and then the finalize panel opens with
 * the layout in polaroid mode.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.superstar.layout.LayoutMode;

class PolaroidClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  PolaroidClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if(v.isSelected()){
      activity.resetToMainState();
    }
    else{
      activity.resetToMainState();
      v.setSelected(true);
      activity.finalizePanel.setVisibility(View.VISIBLE);
      activity.paintingLayout.setCurrentMode(LayoutMode.POLAROID);
      activity.toolActive = true;
      
      activity.logMenuSelection("polaroid");
    }
  }
}

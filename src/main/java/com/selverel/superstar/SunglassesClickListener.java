package com.selverel.superstar;

import android.view.View;

import com.selverel.superstar.layout.LayoutMode;

/**
 * Toggles the sunglasses panel. A click on the button while it is selected closes it through
 * resetToMainState. Otherwise other tools are reset first, and then the panel opens with the
 * layout in add-on mode, the same mode gems use.
 */
class SunglassesClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  SunglassesClickListener(MainActivity activity) {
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
      activity.sunglassesPanel.setVisibility(View.VISIBLE);
      activity.paintingLayout.setCurrentMode(LayoutMode.ADDON);
      activity.toolActive = true;
      
      activity.logMenuSelection("sunglasses");
    }
  }
}

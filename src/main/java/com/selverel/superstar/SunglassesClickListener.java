package com.selverel.superstar;

import android.view.View;

import com.selverel.superstar.layout.LayoutMode;

class SunglassesClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  SunglassesClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    // A second tap on the selected button closes the tool; otherwise the main state is restored
    // before sunglasses are switched on.
    if(arg0.isSelected()){
      activity.resetToMainState();
    }
    else{
      activity.resetToMainState();
      arg0.setSelected(true);
      activity.sunglassesPanel.setVisibility(View.VISIBLE);
      activity.paintingLayout.setCurrentMode(LayoutMode.ADDON);
      activity.toolActive = true;
      
      activity.logMenuSelection("sunglasses");
    }
  }
}

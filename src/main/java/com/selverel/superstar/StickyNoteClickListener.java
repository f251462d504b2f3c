package com.selverel.superstar;

import android.view.View;

import com.selverel.superstar.layout.LayoutMode;

/**
 * Toggles the sticky note panel. A click on the button while it is selected closes it through
 * resetToMainState. Otherwise other tools are reset first, and then the panel opens with the
 * layout in sticky note mode.
 */
class StickyNoteClickListener implements View.OnClickListener {
  final MainActivity activity;
  
  StickyNoteClickListener(MainActivity activity) {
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
      activity.stickyNotesPanel.setVisibility(View.VISIBLE);
      activity.paintingLayout.setCurrentMode(LayoutMode.STICKY_NOTE);
      activity.toolActive = true;
      
      activity.logMenuSelection("stickynote");
    }
  }
}

package com.selverel.superstar;

import com.selverel.makeover.HairStyle;

class HairRunnable implements Runnable {
  final MainActivity activity;
  final int mode;
  final HairStyle hair;
  final int index;
  
  HairRunnable(MainActivity activity, int mode, HairStyle hair, int index) {
    this.activity = activity;
    this.mode = mode;
    this.hair = hair;
    this.index = index;
  }

  @Override
  public void run() {
    // Mode 0 removes the hair, and any other mode applies the given style and index. Both paths
    // then request a render.
    if(mode == 0){
      activity.glView.removeHair();
    }
    else{
      activity.glView.setHair(hair, index);
    }
    activity.requestRender();
  }
}

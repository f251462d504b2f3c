package com.selverel.superstar;

import com.selverel.makeover.HairStyle;

class HairRunnable implements Runnable {
  final MainActivity activity;
  final int styleIndex;
  final HairStyle hair;
  final int cartoonish;
  
  HairRunnable(MainActivity activity, int styleIndex, HairStyle hair, int cartoonish) {
    this.activity = activity;
    this.styleIndex = styleIndex;
    this.hair = hair;
    this.cartoonish = cartoonish;
  }

  @Override
  public void run() {
    // Style index 0 removes the hair, and any other index applies the given style. Both paths
    // then request a render.
    if(styleIndex == 0){
      activity.glView.removeHair();
    }
    else{
      activity.glView.setHair(hair, cartoonish);
    }
    activity.requestRender();
  }
}

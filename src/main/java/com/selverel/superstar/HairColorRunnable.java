/*
 * Sets the hair color histogram on the GL view and requests a render so the change appears.
 */
package com.selverel.superstar;

import com.selverel.haircolor.ColorHistogram;

class HairColorRunnable implements Runnable {
  final MainActivity activity;
  final ColorHistogram color;
  
  HairColorRunnable(MainActivity activity, ColorHistogram color) {
    this.activity = activity;
    this.color = color;
  }

  @Override
  public void run() {
    activity.glView.setHairColor(color);
    activity.requestRender();
  }
}

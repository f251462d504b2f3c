/*
 * Starts the layout setup 50 ms after the logo appears, by posting to the logo view, and captures
 * the final image once the logo hides.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.IOLogoView;
import com.selverel.superstar.widget.LogoAnimationListener;

class LogoViewListener implements LogoAnimationListener {
  final MainActivity activity;
  
  LogoViewListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLogoShow(IOLogoView logoView) {
    activity.logoView.postDelayed(new LogoAnimationRunnable(this), 50);
  }

  @Override
  public void onLogoHide(IOLogoView logoView) {
    activity.captureFinalImage();
  }
}

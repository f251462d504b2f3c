/*
 * Runs the layout setup between the logo view's start and done calls, with the logo brought to the
 * front while the layout is built.
 */
package com.selverel.superstar;

class LogoAnimationRunnable implements Runnable {
  final LogoViewListener listener;
  
  LogoAnimationRunnable(LogoViewListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.activity.logoView.onInitStart();
    listener.activity.logoView.bringToFront();
    listener.activity.setupLayout();
    listener.activity.logoView.onInitDone();
  }
}

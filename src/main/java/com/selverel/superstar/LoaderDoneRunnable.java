/*
 * Finishes the model load on the UI thread for the loader thread's activity.
 */
package com.selverel.superstar;

class LoaderDoneRunnable implements Runnable {
  final ModelLoaderThread loaderThread;

  LoaderDoneRunnable(ModelLoaderThread loaderThread) {
    this.loaderThread = loaderThread;
  }

  @Override
  public void run() {
    loaderThread.activity.finishModelLoad();
  }
}

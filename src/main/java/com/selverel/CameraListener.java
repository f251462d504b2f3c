/*
 * Callback interface for close requests, failed camera starts and preview frames.
 */
package com.selverel;

public interface CameraListener {

  void onCloseRequested();

  void onStartFailed(CameraView cv);

  void onFrame(byte[] data, int width, int height);

}

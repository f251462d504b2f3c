/*
 * Receives each preview frame's bytes with the preview width and height.
 */
package com.selverel;

public interface PreviewFrameListener {
	void onFrame(byte[] bytes, int width, int height);
}

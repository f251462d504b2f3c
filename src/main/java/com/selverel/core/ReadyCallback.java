/*
 * Single-method callback that hands an ImagePicker to its listener.
 */
package com.selverel.core;

public interface ReadyCallback {
    void onReady(ImagePicker imagePicker);
}

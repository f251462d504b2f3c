/*
 * Single-method callback receiving a String; StringCallbackAdapter forwards each one to
 * ImagePicker.postResult.
 */
package com.selverel.core;

public interface StringCallback {
    void onMessage(String message);
}

/*
 * Receives the entered text when confirmed, or a cancel notice.
 */
package com.selverel.superstar.widget;

public interface TextInputCallback {
    public void onDone(String text);

    public void onCancel();
}

/*
 * Callback through which a CloseButtonLayout reports a tap on its close button.
 */
package com.selverel.superstar.widget;

public interface CloseButtonListener {
    public void onCloseClicked(CloseButtonLayout layout);
}

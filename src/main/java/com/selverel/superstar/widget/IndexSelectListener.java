/*
 * Callback receiving the int index of a selected item.
 */
package com.selverel.superstar.widget;

public interface IndexSelectListener {
    public void onIndexSelected(int i);
}

/*
 * Callback through which a PickColorImageView reports the bitmap color under each touch.
 */
package com.selverel.superstar.widget;

public interface PickColorListener {
	void onColorSelected(PickColorImageView pickColorView, int color);
}

package com.selverel.superstar.widget;

/**
 * Callbacks from a CrayonPaletteLayout; the At variant also passes the palette index and its color.
 */
public interface PickerListener {
	void onPickerChanged(CrayonPaletteLayout crayonLayout);

	void onPickerChangedAt(CrayonPaletteLayout crayonLayout, int index, int color);
}

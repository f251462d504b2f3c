package com.selverel.superstar.widget;

/**
 * Callbacks from a CrayonPaletteLayout; the At variant also passes a position x, y.
 */
public interface PickerListener {
	void onPickerChanged(CrayonPaletteLayout crayonLayout);

	void onPickerChangedAt(CrayonPaletteLayout crayonLayout, int x, int y);
}

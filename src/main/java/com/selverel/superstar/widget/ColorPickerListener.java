package com.selverel.superstar.widget;

/**
 * Exactly one of these runs per button click, before the dialog is dismissed.
 */
public interface ColorPickerListener {
	void onDone(ColorPickerDialog pickerDialog, int color);

	void onCancel(ColorPickerDialog pickerDialog);
}

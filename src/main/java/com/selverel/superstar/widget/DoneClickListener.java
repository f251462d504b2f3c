package com.selverel.superstar.widget;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	final ColorPickerDialog dialog;

	DoneClickListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Reports the last colour from onColorSelected, or the initial centre colour if nothing
		// was touched. The dialog is dismissed even without a listener.
		if (dialog.listener != null)
			dialog.listener.onDone(dialog, dialog.selectedColor);
		dialog.dismiss();
	}
}

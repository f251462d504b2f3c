/*
 * Click handler for the Cancel button of a ColorPickerDialog: it reports onCancel to the dialog's
 * listener, if one is set, and then always dismisses the dialog.
 */
package com.selverel.superstar.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ColorPickerDialog dialog;

	CancelClickListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null)
			dialog.listener.onCancel(dialog);
		dialog.dismiss();
	}
}

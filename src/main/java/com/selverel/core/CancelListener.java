/*
 * Adapts a Runnable to a dialog cancel listener: ImagePicker.showProgress wraps its cancel
 * callback in one, and cancelling the dialog runs it.
 */
package com.selverel.core;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener
{
	final ImagePicker picker;
	final Runnable runnable;
	
	CancelListener(ImagePicker picker, Runnable r)
	{
		this.picker = picker;
		this.runnable = r;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		runnable.run();
	}
}

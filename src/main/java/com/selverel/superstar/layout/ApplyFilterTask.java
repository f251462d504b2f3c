/*
 * Runnable that passes both bitmaps and the filter type to the view's jniApplyFilter, then reports
 * completion to the view's delegate.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

class ApplyFilterTask implements Runnable {
	final SuperStarGLView view;
	final Bitmap inputBitmap;
	final Bitmap outputBitmap;
	final int filterType;

	ApplyFilterTask(SuperStarGLView view, Bitmap inputBitmap,
			Bitmap outputBitmap, int filterType) {
		this.view = view;
		this.inputBitmap = inputBitmap;
		this.outputBitmap = outputBitmap;
		this.filterType = filterType;
	}

	@Override
	public void run() {
		view.jniApplyFilter(inputBitmap, outputBitmap, filterType);
		// With no delegate set, the filter still runs but no one is told.
		if (view.delegate != null)
			view.delegate.onFilterApplied(view);
	}
}

/*
 * Routes matrix changes from a CompoundDisplayLayout's zoom views. The add-on view's matrix is
 * forwarded to the layout's delegate if one is set. The bitmap view's matrix and current size are
 * copied onto the sticky-note view, which keeps that view aligned with the picture.
 */
package com.selverel.superstar.layout;

import android.graphics.Matrix;

import com.selverel.widgets.MatrixChangedListener;
import com.selverel.widgets.ScrollZoomView;

class CompoundDisplayListener implements MatrixChangedListener{

	final CompoundDisplayLayout layout;

	CompoundDisplayListener(CompoundDisplayLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onMatrixChanged(ScrollZoomView sender, Matrix matrix) {
		// Without the null check, a null sender would match an add-on view that is not set.
		if (sender == layout.addonView && layout.addonView != null) {

			if (layout.delegate != null)
				layout.delegate.onLayoutMatrixChanged(layout, matrix);

		} else if (sender == layout.bitmapView && layout.bitmapView != null ) {

			layout.stickyNoteView.setTransform(matrix);
			layout.stickyNoteView.setViewSize(layout.bitmapView.getWidth(), layout.bitmapView.getHeight());
		}
	}
}

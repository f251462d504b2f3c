/*
 * Receives a ScrollZoomView's transform each time updateMatrix publishes it.
 */
package com.selverel.widgets;

import android.graphics.Matrix;

public interface MatrixChangedListener {
	public void onMatrixChanged(ScrollZoomView view, Matrix m);
}

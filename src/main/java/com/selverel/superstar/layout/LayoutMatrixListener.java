/*
 * Callback a CompoundDisplayLayout makes with its new matrix.
 */
package com.selverel.superstar.layout;

import android.graphics.Matrix;

public interface LayoutMatrixListener {
	public abstract void onLayoutMatrixChanged(
			CompoundDisplayLayout sender, Matrix newMatrix);
}

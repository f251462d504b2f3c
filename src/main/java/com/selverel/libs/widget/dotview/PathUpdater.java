package com.selverel.libs.widget.dotview;

import android.graphics.Path;

/**
 * Called by DotView.updateCurves once per curve, in list order. A false return makes the view
 * apply smoothHandles.
 */
public interface PathUpdater {
	
	/**
	 * @param dotView DotView whose curve is updated
	 * @param curveIndex index of the curve in the view
	 * @param curve curve to update
	 * @param path path of the curve, already rewound
	 * @return true if will handle the updating, false if will let DotView handle it
	 */
	public boolean onUpdatePath(DotView dotView, int curveIndex, Curve curve, Path path);

}

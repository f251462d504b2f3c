/*
 * Base drawable for one wheel wedge. It keeps an ArcGeometry and calls the updatePath hook when
 * that geometry changes; subclasses rebuild their paths there. Alone it draws nothing and reports
 * TRANSLUCENT.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class WheelSegment extends Drawable {

	final ArcGeometry geometry = new ArcGeometry();

	/**
	 * Unlike setGeometryValues, always copies and rebuilds, even when nothing changed.
	 */
	public void setGeometry(ArcGeometry other) {
		geometry.copyFrom(other);
		updatePath();
	}

	/**
	 * Public, static and not final, so changing it affects every segment.
	 */
	public static double EPSILON = .0001;

	public boolean approxEquals(double a, double b) {
		return Math.abs(a - b) < EPSILON;
	}

	public void setGeometryValues(double startAngle, double endAngle,
			double innerRadius, double outerRadius) {
		// The path is rebuilt only when some value differs by at least EPSILON: a startAngle of
		// 1.00005 against a stored 1.0 leaves everything as is.
		if (!approxEquals(startAngle, geometry.startAngle)
				|| !approxEquals(endAngle, geometry.endAngle)
				|| !approxEquals(innerRadius, geometry.innerRadius)
				|| !approxEquals(outerRadius, geometry.outerRadius)) {
			geometry.set(startAngle, endAngle, innerRadius, outerRadius);
			updatePath();
		}
	}

	public ArcGeometry getGeometry() {
		return geometry;
	}

	public void updatePath() {

	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}

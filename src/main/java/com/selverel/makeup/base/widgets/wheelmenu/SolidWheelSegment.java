/*
 * Fills the wedge path with one flat, antialiased color.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class SolidWheelSegment extends WheelSegment {
	
	Paint paint = new Paint();
	Path path = new Path();
	int color;
	/**
	 * buildPath raises any count below 2 to 2, so each arc is drawn as one straight chord between
	 * its end angles.
	 */
	int segments = 0;
	
	static Matrix scratchMatrix = new Matrix();
			
	public SolidWheelSegment() {
		
	}
	
	
	@Override
	public void draw(Canvas canvas) {

		paint.setColor(color);
		paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
	}
	
	public void updatePath()
	{
		path.rewind();
		getGeometry().buildPath(path, segments);
	}
	
	public void setColor(int color) {
		this.color = color;
	}

}

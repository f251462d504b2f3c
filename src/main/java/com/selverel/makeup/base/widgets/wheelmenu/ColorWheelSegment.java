/*
 * Fills one wheel wedge with a color read from a HighlightDrawable. Drawable state changes go to
 * that helper, and its invalidation and scheduling requests come back to this segment through an
 * OwnerCallback.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.selverel.libs.display.HighlightDrawable;

public class ColorWheelSegment extends WheelSegment {

	HighlightDrawable colorState = new HighlightDrawable();

	Path path = new Path();

	int segments = 16;

	/**
	 * Java runs field initializers before the constructor body, so callback is already set here
	 * even though it is declared further down.
	 */
	public ColorWheelSegment() {
		this.colorState.setCallback( this.callback);
	}

	Drawable.Callback callback = new OwnerCallback( this);

	
	Paint p = new Paint();
	@Override
	public void draw(Canvas canvas) {
        this.colorState.computeFrameInterval();
		// The color is fetched from colorState on every draw, not cached in the Paint.
		int color = this.colorState.getFillColor();

		p.setColor(color);
		p.setAntiAlias(true);

		canvas.drawPath(path, p);
        this.colorState.updateLevel( false );
	}
	
	@Override
    public boolean onStateChange(int[] stateSet) {
        return this.colorState.setState( stateSet);
    }


	public void updatePath() {
		// Rewinding empties the path first, since buildPath only appends; otherwise the old wedge
		// outline would stay in the fill.
		path.rewind();
		getGeometry().buildPath( path, segments);
	}

	public void setColor(int color) {
		
		this.colorState.baseColor = color;

	}

	public void setHighlightColor(int color) {
		this.colorState.glowColor = color;
	}
}

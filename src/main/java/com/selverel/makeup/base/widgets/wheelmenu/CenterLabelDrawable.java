/*
 * Draws a fixed white bold label near the middle of its wheel sector. updatePath must run before
 * draw: it takes the sector's centroid, nudges it by fractions of the ring thickness, sizes the
 * text to 30% of that thickness and measures it into textBounds, which draw then uses to center
 * the string.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.selverel.geometry.Vector2;

public class CenterLabelDrawable extends WheelSegment
{
	boolean ready = true;
	
	Paint textPaint = new Paint();
	
	Matrix scratchMatrix = new Matrix();
	Matrix transform = new Matrix();
	Matrix inverseTransform = new Matrix();	
	
	Vector2[] corners = {
		new Vector2(0, 0),
		new Vector2(0, 0),
		new Vector2(0, 0),
		new Vector2(0, 0)
	};
	
	int cornerIndex = 0;

	public Vector2 center = new Vector2();
	
	Rect textBounds = new Rect();
	
	String label = "All";
	
	public CenterLabelDrawable()
	{
		super();
		initPaint();
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		textPaint.setColor(Color.WHITE);
		// Centers the text horizontally and puts the baseline one text height above center; e.g.
		// center (50, 80) with 40×12 bounds draws at (30, 68).
		canvas.drawText
		(
			label,
			center.x - textBounds.width()/2,
			center.y - textBounds.height(),
			textPaint
		);
	}
	
	public void initPaint()
	{
		textPaint.setDither(true);
	    textPaint.setAntiAlias(true);
	    textPaint.setFilterBitmap(true);
	    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	@Override
	public void updatePath()
	{
		transform.reset();		
		
		ArcGeometry g = getGeometry();
		
		// the label is placed around the centroid of the sector
		g.computeCentroid(center);
		
		float thickness = (float) (g.outerRadius - g.innerRadius);
		
		// With a thickness of 100 the point moves 3 px left and 25 px down.
		center.x -= 0.03 * thickness;
		center.y += 0.25 * thickness;
		
		textPaint.setTextSize(0.3f * thickness);
		textPaint.getTextBounds(label, 0, label.length(), textBounds);
		
		float px = (float) (0.7071 * geometry.outerRadius);
		float py = (float) (0.7071 * geometry.outerRadius);
		
		transform.preTranslate(-px, -py);
		this.transform.invert(this.inverseTransform);
	}
}

/*
 * Draws a text label as a glyph path laid along the radius of its wheel sector. updatePath reads
 * the sector geometry and refits the text size when the ring thickness has changed by more than a
 * pixel. It then builds a matrix that rotates the path to the sector's bisector, shifts it outward
 * and, in the left half-plane, turns it upright. draw concatenates that matrix, fills the path,
 * then concatenates the inverse to undo it. setText must come before the first updatePath, because
 * fitting ends in rebuildPath, which measures the text.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.selverel.core.DeviceInfo;
import com.selverel.geometry.Vector2;

public class TextArcDrawable extends WheelSegment
{	
	static Matrix scratchMatrix = new Matrix();
	
	String text;

	float textSize = -1;

	int color = Color.WHITE;
	
	Rect textBounds = new Rect();
	
	Paint paint = null;
	Path textPath = new Path();

	/**
	 * Starts at -1, so the first updatePath with a positive thickness always fits the size.
	 */
	float targetWidth = -1; // for knowing when to rebuild the path
	
	/**
	 * Fitting measures this fixed string, not the label, so every label on a ring of the same
	 * thickness gets the same size.
	 */
	String sampleText = "Foundation,gy";
	
	Matrix rotation = new Matrix();
	Matrix inverseRotation = new Matrix();
	
	Vector2 position = new Vector2();
	Vector2 anchor = new Vector2();
	
	Paint.Align align;
	
	public TextArcDrawable()
	{
		super();
		
		if (paint == null)
		{
			paint = new Paint();
			paint.setLinearText(true);
			paint.setAntiAlias(true);
		}
		
		// A quarter of DeviceInfo.getDpcm(), rounded; e.g. 160 gives 40. fitTextToWidth replaces
		// it.
		textSize = Math.round(DeviceInfo.getDpcm() * 0.25);
		
		align = Paint.Align.CENTER;
	}
	
	public boolean isNear(float x, float y, float epsilon)
	{
		return (Math.abs(x - y) < epsilon);
	}
	
	void applyPaint()
	{
		if (paint.getColor() != color)
		{
			paint.setColor(color);
		}

		if (!isNear(paint.getTextSize(), textSize, 0.001f))
		{
			paint.setTextSize(textSize);
		}
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		applyPaint();
		
		// Concatenating the inverse afterwards undoes the rotation without save/restore;
		// updatePath keeps the two matrices paired.
		canvas.concat(rotation);
		
		canvas.drawPath(textPath, paint);
		
		canvas.concat(inverseRotation);
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public void setTypeface(Typeface typeface)
	{
		paint.setTypeface(typeface);
	}
	
	public void setAlign(Paint.Align align)
	{
		this.align = align;
	}
	
	/**
	 * Bounds and path come from the real text at the current size, and the path starts at the
	 * baseline origin, which the translation in updatePath relies on.
	 */
	public void rebuildPath()
	{
		applyPaint();
		
		paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
		
		textPath.rewind();
		
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1.0f);
		
		paint.getTextPath(text, 0, text.length(), 0, 0, textPath);
	}
	
	/**
	 * Searches for the largest size whose sampleText fits: it doubles from 20 until too wide, then
	 * bisects until the gap is at most 0.25 or 51 passes have run. E.g. limit 45: 20, 40, 80 (too
	 * wide), 60, 50, 45… The result is rounded up plus 3.
	 */
	public void fitTextToWidth(float width)
	{
		String text = sampleText;
		final int maxIterations = 50;
		
		targetWidth = width;
		
		float textSize = 20;
		
		float delta = 100;
		final float epsilon = 0.25f;
		
		int iterations = 0;
		float max = -1;
		float min = 0;
		
		while ((delta > epsilon) && (iterations <= maxIterations))
		{
			paint.setTextSize( textSize );
			paint.getTextBounds(text, 0, text.length(), textBounds);
			
			float newTextSize;
			
			if ( textBounds.width() > width )
			{
				max = textSize;
				newTextSize = (min + textSize) / 2;
			}
			else if ( max < 0 )
			{
				min = textSize;
				newTextSize = textSize * 2f;
			}
			else
			{
				min = textSize;
				newTextSize = (max + textSize) / 2;
			}
			
			// The gap only shrinks once an upper bound exists, so the doubling phase never ends
			// the loop.
			if (max > 0)
			{				
				delta = max - min;
			}
			
			textSize = newTextSize;
			iterations ++;
		}
		
		final float padding = 3.0f;
		textSize = (float) Math.ceil(textSize) + padding;
		
		Log.d("TextDrawable", "found text size in " + iterations + " to be " + textSize);
		
		this.textSize = textSize;
		
		rebuildPath();
	}
	
	@Override
	public void updatePath()
	{
		ArcGeometry g = getGeometry();
		
		g.computeCentroid(position);
		
		double centerDistance = position.length();
		
		double parallelSize = g.outerRadius - g.innerRadius;
		double orthogonalSize = (g.innerRadius + g.outerRadius)*0.5f;
		
		if (Math.abs(parallelSize - targetWidth) > 1.0)
		{
			fitTextToWidth((float) parallelSize);
		}
		
		final double alpha = 0.5;
		// theta is the angle half the text height subtends at distance orthogonalSize plus half
		// the width; e.g. height 20, mean radius 150 and width 100 give atan(10/200) ≈ 0.05 rad.
		double theta = Math.atan(alpha*this.textBounds.height() / (orthogonalSize + alpha*this.textBounds.width()));

		// rotate text to be radial
		double angle = (g.endAngle + g.startAngle) * 0.5f;
		
		rotation.reset();
		rotation.preRotate( (float) ((angle-theta)*180f/Math.PI) );
		
		// shift text to the middle of the sector

		final int padding = (int) ((parallelSize - textBounds.width()) * 0.3);
		
		// When turned upright, the path spans textShift minus its width up to textShift. E.g. with
		// outer radius 300, inner 100 and width 120 the padding is 24, so LEFT spans 156–276 and
		// RIGHT spans 124–244.
		float textShift = (float) (centerDistance + textBounds.width() / 2.0);
		
		if (align == Paint.Align.LEFT)
		{
			textShift = (float) (g.outerRadius - padding);
		}
		else if (align == Paint.Align.RIGHT)
		{
			textShift = (float) (g.innerRadius + textBounds.width()+ padding);
		}
		
		rotation.preTranslate(textShift, 0);

		// flip the text rightside up
		double wrappedAngle = ArcGeometry.normalizeAngle(angle - theta);
		
		// Between 90° and 270° the text would point left and read upside down, so it is turned 180°.
		if ( wrappedAngle > Math.PI/2f && wrappedAngle < 3*Math.PI/2f )
		{
			rotation.preRotate( 180f );
		}

		rotation.invert(inverseRotation);
	}
}

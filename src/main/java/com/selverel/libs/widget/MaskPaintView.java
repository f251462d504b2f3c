/*
 * A scroll-and-zoom view that lets the user paint strokes into a bitmap mask. Touches are mapped
 * through the inverse of the current view matrix into content coordinates. One-finger gestures
 * inside the content become strokes on the mask drawable, historical points first; multi-touch,
 * cancelled and out-of-content gestures go to the ScrollZoomView superclass instead. Brush setters
 * write to the BrushSettings object the drawable itself holds and then push it with
 * applyBrushSettings. After an event that changes the mask, the listener is told and the view
 * redraws, with a circle cursor whose diameter is the brush size shown while painting.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.selverel.geometry.Vector2;
import com.selverel.widgets.ScrollZoomView;

public class MaskPaintView extends ScrollZoomView
{
	BitmapPaintDrawable mask;
	public BrushSettings brushSettings;



	/**
	 * When true, a one-finger touch always paints, even if it starts outside the content.
	 */
	public boolean scrollLocked;

	public StrokeListener listener;

	public void setBrushColor(int color)
	{
		brushSettings.color = color;
		applyBrushSettings();
	}

	public void setErase(boolean state)
	{
		brushSettings.erase = state;
		applyBrushSettings();
	}

	/**
	 * The int size is stored as a float; the cursor circle uses half of it as its radius.
	 */
	public void setBrushSize(int brushSize)
	{
		brushSettings.size = brushSize;
		applyBrushSettings();
	}

	boolean bitmapValid = true;

	Matrix drawMatrix = new Matrix();


	boolean eraseMode = false;
	boolean showBitmap = true;

	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Reallocates the mask at the drawable's intrinsic size, reusing the config from the last
     * allocate call.
     */
    public void updateValues(){
    	resize(mask.getIntrinsicWidth(), mask.getIntrinsicHeight());
    }

	public MaskPaintView(Context context)
	{
		super(context);
		initialize();
	}

	void initialize()
	{
		// Skipped in layout-editor previews, which leaves mask and brushSettings null; onDraw
		// checks the same flag.
		if (!this.isInEditMode())
		{
			mask = new BitmapPaintDrawable();

			setBackgroundDrawable(null);

			brushSettings = mask.brushSettings;

			circlePaint.setAntiAlias(true);
			circlePaint.setColor(Color.GREEN);
			// A stroke width of 0 draws a one-pixel hairline whatever the zoom, so the cursor
			// outline stays thin.
			circlePaint.setStrokeWidth(0.0f);
			circlePaint.setStyle(Paint.Style.STROKE);

		}
	}

	public void resize(int width, int height)
	{
		allocate(width, height, bitmapConfig);
	}

	public void allocate(int width, int height, Bitmap.Config config)
	{
		try
		{
			// The config is saved before the attempt, so later resize calls reuse it even if this
			// one fails.
			bitmapConfig = config;
			mask.setBitmapSize(width, height, config);
			bitmapValid = true;
		}
		catch (OutOfMemoryError e)
		{
			// On OutOfMemoryError only this flag changes; bounds and content size below are still
			// set to the requested size, so callers must check isBitmapValid before relying on the
			// bitmap.
			bitmapValid = false;
		}
		mask.setBounds(0, 0, width, height);
		setContentSize(width, height);
		invalidate();
	}

	public void setDrawIndexes(boolean state)
	{
		if (state)
		{
			// SRC replaces destination pixels, and with anti-aliasing and dithering off each
			// stroke writes its color exactly, without blended edge values.
			mask.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
			mask.paint.setAntiAlias(false);
			mask.paint.setDither(false);
		}
		else
		{
			mask.xfermode = null;
			mask.paint.setAntiAlias(true);
			mask.paint.setDither(true);
		}
		eraseMode = state;
	}

	public boolean isBitmapValid()
	{
		return bitmapValid;
	}

	public void drawMask(Canvas canvas)
	{

		mask.draw(canvas);

	}

	public void setShowBitmap(boolean state)
	{
		showBitmap = state;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		if (!this.isInEditMode())
		{


			// Drawing in content coordinates lets the cursor, which onTouchEvent stores in the
			// same coordinates, line up with the mask.
			canvas.concat(drawMatrix);

			if (showBitmap)
				mask.draw(canvas);

			if (showCursor)
			{
				canvas.drawCircle(cursor.x, cursor.y, mask.brushSettings.size / 2.0f, circlePaint);
			}

		}
	}

	public void applyBrushSettings()
	{
		mask.applySettings(mask.brushSettings);
	}

	public Bitmap getBitmap()
	{
		return mask.bitmap;
	}

	boolean showCursor = false;


	Paint circlePaint = new Paint();

  /**
   * Set at the start of a gesture and kept for its later events: once true, moves and ups go to
   * the superclass until the next one-finger down.
   */
  boolean passThrough = false;

	// cursor
	Matrix inverseDrawMatrix = new Matrix();

	Vector2 cursor = new Vector2();
	Vector2 historicalPoint = new Vector2();

	/**
	 * Reused two-element buffer for Matrix.mapPoints, so touch handling allocates nothing.
	 */
	float[] mapBuffer = new float[2];

	/**
	 * index selects a history sample of the first pointer; the point is mapped into content
	 * coordinates like the cursor.
	 */
	public void readHistoricalPoint(Vector2 rv, MotionEvent event, int index)
	{
		mapBuffer[0] = event.getHistoricalX(index);
		mapBuffer[1] = event.getHistoricalY(index);
		inverseDrawMatrix.mapPoints(mapBuffer);
		rv.x = mapBuffer[0];
		rv.y = mapBuffer[1];

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean rv = false;

		// With zoom disabled nothing is painted or scrolled, and the event is reported as not
		// consumed.
		if (isZoomEnabled())
		{

			{

				mapBuffer[0] = event.getX();
				mapBuffer[1] = event.getY();
				inverseDrawMatrix.mapPoints(mapBuffer);
				cursor.x = mapBuffer[0];
				cursor.y = mapBuffer[1];
			}

			{

				// A second finger at any point hands the rest of the gesture to the superclass,
				// even after painting has begun.
				if (event.getPointerCount() >= 2)
				{
					passThrough = true;
				}
				else if ((event.getPointerCount() == 1) && (event.getActionMasked() == MotionEvent.ACTION_DOWN))
				{
					if (scrollLocked)
					{
						passThrough = false;
					}
					else
					{
						// Example: with content 200 by 100, a down mapped to (250, 40) has x at or
						// past the width, so the gesture scrolls instead of painting.
						if ((cursor.x < 0) || (cursor.y < 0) || (cursor.x >= getContentWidth()) || (cursor.y >= getContentHeight()))
							passThrough = true;
						else
							passThrough = false;
					}
				}


				// A cancelled gesture is always passed on, which also hides the cursor below.
				if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
					passThrough = true;

				if (passThrough)
					showCursor = false;

			}

			if (passThrough)
			{
				rv = super.onTouchEvent(event);
			}
			else
			{
				int action = event.getActionMasked();

				if (action == MotionEvent.ACTION_DOWN)
					showCursor = true;

				if (action == MotionEvent.ACTION_UP)
					showCursor = false;

				// Batched history samples are drawn before the current point, so the stroke
				// follows the finger in time order.
				if (event.getHistorySize() > 0)
				{
					int histories = event.getHistorySize();
					for (int index = 0; index < histories; ++index)
					{
						readHistoricalPoint(historicalPoint, event, index);

						// Every history sample is passed the action of the current event, not a
						// move of its own.
						rv |= mask.drawStroke(historicalPoint, action);

					}
				}

				rv |= mask.drawStroke(cursor, action);

				// Only when consumeChanged returns true are the listener notified and the view
				// redrawn.
				if (mask.consumeChanged())
				{
					if (listener != null)
					{
						listener.onStroke(this);
					}

					invalidate();
				}

				// Painting touches are always consumed, whatever drawStroke returns.
				rv = true;
			}

		}

		return rv;
	}


	@Override
	public void onMatrixChanged(Matrix combined)
	{
		super.onMatrixChanged(combined);

		// If combined cannot be inverted, invert returns false and leaves the previous inverse in
		// place, so touches keep using the last good mapping.
		combined.invert(inverseDrawMatrix);
		drawMatrix.set(combined);

	}

}

/*
 * An image view that shows a bitmap with a circular marker and reports the bitmap pixel under the
 * user's touch. Touch down and move events set lastX and lastY, clamp them to the view, and send
 * the color to the PickColorListener before redrawing the marker. getSelectedColor scales the view
 * point to bitmap coordinates, and before layout it uses the bitmap's own size instead. The bitmap
 * must be given to the constructor, because init reads it back from the drawable.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selverel.core.DeviceInfo;

public class PickColorImageView extends ImageView {
	/**
	 * The marker position in view coordinates. It starts at the bitmap centre, which is also the
	 * view centre before layout.
	 */
	int lastX, lastY;
	int circleRadius, strokeWidth;
	PickColorListener listener;
	Paint fillPaint, strokePaint;
	Bitmap bitmap;

	public PickColorImageView(Context context, Bitmap bmp) {
		super(context);

		setImageBitmap(bmp);
		init();
	}

	void init() {
		// The marker radius is 1% of the screen width, and its ring is a third as thick. For
		// example, 1080 px gives a radius of 10 and a ring of 3.
		circleRadius = (int) (0.01 * DeviceInfo.getScreenWidth());
		strokeWidth = circleRadius / 3;
		// The cast works because setImageBitmap installed a BitmapDrawable.
		bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

		lastX = bitmap.getWidth() / 2;
		lastY = bitmap.getHeight() / 2;

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setARGB(127, 0, 0, 0);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(Color.WHITE);
	}

	public void setDeleate(PickColorListener l) {
		listener = l;
	}

	public int getSelectedColor() {
		if (bitmap == null)
			throw new RuntimeException("bmp should not be null");

		// Before layout the size is 0, and using the bitmap size instead makes the mapping one to
		// one.
		int viewWidth = getWidth();
		if (viewWidth <= 0) {
			viewWidth = bitmap.getWidth();
		}
		int viewHeight = getHeight();
		if (viewHeight <= 0) {
			viewHeight = bitmap.getHeight();
		}

		// For example, lastX = 350 in a 700 px view over a 1024 px bitmap gives 512. Since
		// clampPoint keeps lastX at or below viewWidth - 1, the result stays inside the bitmap.
		int bitmapX = (int) ((lastX / (double) viewWidth) * bitmap.getWidth());
		int bitmapY = (int) ((lastY / (double) viewHeight) * bitmap
				.getHeight());
		Log.d("PickColorImageView", "mLastX = " + lastX + " viewWidth = "
				+ viewWidth + " bmp.width = " + bitmap.getWidth());
		Log.d("PickColorImageView", "mLastY = " + lastY + " viewHeight = "
				+ viewHeight + " bmp.height = " + bitmap.getHeight());

		return bitmap.getPixel(bitmapX, bitmapY);
	}

	/**
	 * ColorPickerDialog uses this width-to-height ratio to give the view its height.
	 */
	public double getBitmapAspectRatio() {
		if (bitmap == null)
			throw new RuntimeException("bmp should not be null");
		return bitmap.getWidth() / (double) bitmap.getHeight();
	}

	/**
	 * Keeps the last touch point inside the view.
	 */
	public void clampPoint() {
		int viewWidth = getWidth();
		if (viewWidth <= 0) {
			viewWidth = bitmap.getWidth();
		}
		int viewHeight = getHeight();
		if (viewHeight <= 0) {
			viewHeight = bitmap.getHeight();
		}

		// Drags past an edge stop on the first or last row or column, so getSelectedColor always
		// reads a pixel inside the bitmap.
		if (lastX < 0)
			lastX = 0;
		if (lastX >= viewWidth)
			lastX = viewWidth - 1;
		if (lastY < 0)
			lastY = 0;
		if (lastY >= viewHeight)
			lastY = viewHeight - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A translucent dark disc is drawn first and a white ring on top of it, so the marker
		// shows on any color.
		canvas.drawCircle(lastX, lastY, circleRadius, fillPaint);
		canvas.drawCircle(lastX, lastY, circleRadius, strokePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			clampPoint();
			if (listener != null && bitmap != null) {
				int color = getSelectedColor();
				listener.onColorSelected(this, color);
			}
			invalidate();
		}

		// Every event is consumed, so the view keeps getting the move events of a drag.
		return true;
	}
}

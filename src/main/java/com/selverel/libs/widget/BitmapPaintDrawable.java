package com.selverel.libs.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;

import com.selverel.geometry.SmoothCurve;
import com.selverel.geometry.Vector2;

/**
 * A drawable that will perform painting. Set the bitmap size with setBitmapSize (must be nonzero).
 * Call applySettings(BrushSettings s) to set up the paint for the strokes.
 * Draw to the bitmap by calling drawStroke(screenpos, MotionEvent.ACTION_DOWN) at the start of a stroke,
 * then with the following points, and ACTION_UP at the end of a stroke.
 *
 */
class BitmapPaintDrawable extends Drawable{
	Bitmap bitmap;
	int pointCount;
	Paint paint = new Paint();
	Canvas canvas = null;
	BrushSettings brushSettings = new BrushSettings();
	PorterDuffXfermode xfermode = null;
	boolean changed = false;

	public BitmapPaintDrawable(){
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		applySettings(brushSettings);
	}
	/**
	 * Sets the size of the bitmap and clears it
	 * If the size is different from current then creates a new bitmap
	 * @param w
	 * @param h
	 * @param config
	 */
	public void setBitmapSize(int w, int h, Bitmap.Config config) {
		// Creates a new bitmap only when the size or config differs; otherwise the existing one is
		// reused and just cleared.
		if (bitmap!=null && (bitmap.getHeight()!=h || bitmap.getWidth()!=w || bitmap.getConfig()!=config)) {
			bitmap.recycle();
			bitmap = null;
		}
		// A zero or negative size leaves no bitmap or canvas, so drawStroke then draws nothing.
		if (w>0 && h>0) {
			if (bitmap==null) {
				bitmap = Bitmap.createBitmap(w, h, config);
			}
			
			// clear and set blending
			canvas = new Canvas(bitmap);
			// CLEAR mode wipes every pixel to fully transparent, whatever colour is passed.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Log.d("BitmapPaintDrawable", "cleared painting");
		} else {
			bitmap = null;
			canvas = null;
		}
	}
	@Override
	public void draw(Canvas c) {
		if (bitmap!=null)
			c.drawBitmap(bitmap, null, getBounds(), null);
	}
	@Override
	public int getIntrinsicWidth() {
		// -1 when there is no bitmap, meaning no intrinsic size.
		return bitmap==null ? -1 : bitmap.getWidth();
	}
	@Override
	public int getIntrinsicHeight() {
		return bitmap==null ? -1 : bitmap.getHeight();
	}
	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	@Override
	public void setAlpha(int val) {
	}
	@Override
	public void setColorFilter(ColorFilter val) {
	}
	public void applySettings(BrushSettings s) {
		// Only this drawable's own brushSettings instance is accepted; callers change its fields
		// and pass it back so the paint picks them up.
		if (s!=brushSettings)
			throw new RuntimeException("WTTT");
		paint.setColor(s.color);
		paint.setStrokeWidth(s.size);
		// Erasing uses CLEAR so strokes cut transparent holes; otherwise the stored xfermode
		// applies, and null means normal drawing.
		if (s.erase) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setXfermode(xfermode);
		}
	}
	/**
	 * Reports whether anything was painted since the last call and resets the flag.
	 */
	public boolean consumeChanged() {
		boolean returnVal = changed;
		changed = false;
		return returnVal;
	}
	Vector2 lastPoint = new Vector2();
	Vector2 tempOffset = new Vector2();
	Vector2 prevControl = new Vector2();
	Vector2 nextControl = new Vector2();
	Vector2 tangent = new Vector2();
	Vector2 points[] = new Vector2[3];
	Path path = new Path();
	SmoothCurve rawPoints = new SmoothCurve(5);
	SmoothCurve smoothed = new SmoothCurve(5);
	Paint outlinePaint = new Paint();
	Vector2 dir0, dir1;
	{
		dir0 = new Vector2();
		dir1 = new Vector2();
	}
	/**
	 * ACTION_DOWN begins a new stroke; an ACTION_UP right after it draws a single dot.
	 * @param pos
	 * @param type
	 * @return true if a curve segment was drawn
	 */
	public boolean drawStroke(Vector2 pos, int type) {
		boolean returnVal = false;
		if (canvas!=null) {
			// The points are allocated on the first stroke and then reused.
			if (points[0]==null) {
				for (int i=0;i<points.length;i++)
					points[i] = new Vector2();
			}

			// Start of a stroke: reset the point count, both smoothing buffers and the control
			// point.
			if (type==MotionEvent.ACTION_DOWN) {
				pointCount = 1;
				lastPoint.setFrom(pos);
				tempOffset.setZero();
				rawPoints.clear();
				rawPoints.addPoint(pos.x, pos.y);
				smoothed.clear();
				smoothed.addPoint(pos.x, pos.y);
				prevControl.setZero();
			} else if (type==MotionEvent.ACTION_UP && pointCount==1) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pos.x, pos.y, brushSettings.size * 0.5f, paint);
				paint.setStyle(Paint.Style.STROKE);
				changed = true;
			} else if (!lastPoint.isWithinRadius(pos, 2)) {
				rawPoints.addPoint(pos.x, pos.y);
				pointCount++;
				final float manualSmooth = 1 - 0.4f;
				// Raw points are smoothed, and drawing lags behind: each curve ends at the
				// second-to-last smoothed point, because its end tangent needs the point after it.
				if (pointCount >=3) {
					
					smoothed.addPoint(rawPoints.getSmoothX(-2), rawPoints.getSmoothY(-2));
					if (smoothed.getSize()>=3) {
						//we have 3+ points
						path.rewind();
						points[0].set((float) smoothed.getX(-3),(float) smoothed.getY(-3));
						points[1].set((float) smoothed.getX(-2),(float) smoothed.getY(-2));
						points[2].set((float) smoothed.getX(-1),(float) smoothed.getY(-1));
						// A zero prevControl marks the first segment of the stroke. Its start
						// control is placed at 0.4 of the middle point plus 0.6 of the last point.
						if (prevControl.lengthSquared()<0.1) {
							prevControl.set(points[1].x*0.4f + points[2].x*manualSmooth, points[1].y*0.4f + points[2].y * manualSmooth);
						}
						dir0.setDifference(points[1], points[0]);
						dir1.setDifference(points[1], points[2]);
						float angle = (float) Math.acos(dir1.dot(dir0) / (dir1.length() * dir0.length()));
						
						path.moveTo(points[0].x,points[0].y);
						if (angle<(float) Math.PI*0.25f) {
							//explicitly re-calculate the tangent because it's not reliable (won't be reliable whenever the curve is too tight)
							tangent.setDifference(points[2], points[1]);
						} else {
							// Tangent at the middle point: the average of the two neighbour
							// directions, each scaled by the other side's length.
							float lenA = dir0.length();
							float lenB = dir1.length();
							dir1.normalize();
							dir0.normalize();
							dir1.scale(-1);
							dir0.scale(lenB);
							dir1.scale(lenA);
							tangent.setFrom(dir0);
							tangent.add(dir1);
							tangent.scale(0.5f);
						}
						
						nextControl.setFrom(points[1]);
						nextControl.subtract(points[0]);
						float len = nextControl.length();
						nextControl.setFrom(points[1]);
						tangent.normalize();
						// The end control sits behind the middle point along the tangent, at 0.4
						// of the incoming segment's length.
						tangent.scale(-len * 0.4f);
						nextControl.add(tangent);
						path.cubicTo(prevControl.x, prevControl.y, nextControl.x, nextControl.y, points[1].x,points[1].y);
						canvas.drawPath(path, paint);
						changed = true;
						
						outlinePaint.setColor(Color.BLACK);
						lastPoint.setFrom(pos);
						tempOffset.setFrom(pos);
						tempOffset.subtract(prevControl);
						//compute the next control point from the current one, to draw the upcoming segment
						if (angle<(float) Math.PI*0.25f) {
							tangent.setDifference(points[2], points[1]);
						} else {
							tangent.setFrom(dir0);
							tangent.add(dir1);
							tangent.scale(0.5f);
						}
						tangent.normalize();
						// The next segment's start control lies ahead of the middle point on the
						// same tangent, at 0.4 of the outgoing length, so the joint stays smooth.
						prevControl.setDifference(points[2], points[1]);
						float nextLen = prevControl.length() * 0.4f;
						prevControl.setFrom(points[1]);
						tangent.scale(nextLen);
						prevControl.add(tangent);
						returnVal = true;
					}
				} else if (pointCount == 2) {
					//we have 2 points: a straight segment, so a short stroke paints too
					canvas.drawLine(lastPoint.x, lastPoint.y, pos.x, pos.y, paint);
					changed = true;
				}
				
			}
		}
		return returnVal;
	}
}

/*
 * Displays editable curves on a ScrollZoomView and lets the user drag their points. Touches arrive
 * in shouldInterceptTouch: a single pointer picks the nearest point, hands it to GestureHandler as
 * dragger and reports selection and movement to the DotViewListener, while two or more pointers
 * end any drag and reset the listener. After each handled touch, updateCurves asks the PathUpdater
 * or falls back to smoothHandles, and the view redraws. pointTransform and inverseTransform,
 * rebuilt together in applyPointScale, are shared by drawing, hit testing and the listener
 * callbacks.
 */
package com.selverel.libs.widget.dotview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.core.DeviceInfo;
import com.selverel.geometry.MatrixMath;
import com.selverel.geometry.Vector2;
import com.selverel.geometry.Vector2d;
import com.selverel.libs.stabilizer.PointerTracker;
import com.selverel.widgets.ScrollZoomView;

import java.util.ArrayList;

/**
 * Shows editable Bézier curves over a zoomable view. Curve points live in content coordinates, and
 * pointTransform maps them to the view. One pointer drags the nearest point; two or more cancel the
 * drag.
 */
public class DotView extends ScrollZoomView 
{
	/**
	 * Optional hook asked by updateCurves for each curve before default smoothing.
	 */
	public PathUpdater pathUpdater;

	// dotview listener
	private DotViewListener touchDelegate;

	// parameters
	float radius;
	float highlightRadius;
	float scaledHighlightRadius;
	float scaledRadius;
	/**
	 * Hit radius in screen pixels; findNearestPoint divides it by the current scale to get content
	 * units.
	 */
	double highlightThreshold;

	// current drag state
	boolean dragging = false;
	public boolean showDragLine = true;
	public boolean nearestEnabled = true;

	// touch matrices
	Matrix pointTransform = new Matrix();
	/**
	 * Kept equal to the inverse of pointTransform by onMatrixChanged.
	 */
	Matrix inverseTransform = new Matrix();
	/**
	 * Last matrix received from ScrollZoomView; pointTransform is this matrix with pointScale
	 * applied first.
	 */
	Matrix contentMatrix = new Matrix();
	float pointScale = 1f;

	// touch points
	Vector2 touchPoint = new Vector2();
	Vector2 selectedPoint = new Vector2();

	// drawing paints
	Paint pointPaint = new Paint();
	Paint selectedPaint = new Paint();
	Paint pointFillPaint = new Paint();
	Paint selectedFillPaint = new Paint();
	Paint curvePaint = new Paint();
	Paint curveFillPaint = new Paint();
	Paint openCurvePaint = new Paint();
	Paint dragLinePaint = new Paint();

	public ArrayList<Curve> curves = new ArrayList<Curve>();
	
	GestureHandler gesture = new GestureHandler();
	/**
	 * Content-space position of the latest single-pointer touch, used as the drag line's start.
	 */
	Vector2 downPoint = new Vector2();
	
	public boolean showTangents = false;
	/**
	 * Stand-alone event object used when a touch must end the drag; its transform follows
	 * inverseTransform.
	 */
	PointerTracker gestureEvent = new PointerTracker();
	Vector2 touchScratch = new Vector2();
	
	/**
	   * Finds the curve point closest to the specified point. Unless nearest
	   * mode is enabled or a point is being dragged, only points within the
	   * highlight threshold count. If no such point is found, returns null.
	   */
	public Vector2d findNearestPoint(Vector2 point)
  	{
		Vector2d closestInfo = null;
		// Example: a threshold of 60 px at scale 2 accepts points within 30 content units. In
		// nearest mode, or during a drag, any distance qualifies.
		double maxDistance = (nearestEnabled || gesture.dragger != null) ?
				Double.MAX_VALUE :
					highlightThreshold / getScaleAmount();

				for(int i=0; i<curves.size(); i++)
				{
					Curve curve = curves.get(i);

					int index = curve.findNearestPointIndex(point);
					// The result is the curve's own array element, so moving it edits the curve,
					// and drawPoints recognises it by reference.
					Vector2d closest = curve.points[index];

					double distance = Math.sqrt(closest.distanceSquaredTo(point));
					// Strict comparison keeps the earliest candidate on ties, and the shrinking
					// maxDistance makes later curves compete with the best so far.
					if (distance < maxDistance) {
						// closest so far, save info
						closestInfo = closest;
						maxDistance = distance;
					}
				}
		return closestInfo;
  	}
	
	public DotView(Context context)
	{
		super(context);
		updateValues();
	}

	public DotView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		updateValues();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateValues()
	{
		// In the layout editor the radii and paints stay unset.
		if (isInEditMode())
			return;
		
		setBackgroundDrawable(null);
		
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
 
		initRadii();
		setDrawingCacheEnabled(false);
		
		// keep 2+ touch drag priority
		setMinTouches(2);
		
		scaleMode = SCALE_NONE; 
	    initPaints();
	}
	
	public void initPaints()
	{
		// setup default drawing paints
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setColor(Color.GREEN);
		pointPaint.setStrokeWidth(0);
		pointPaint.setAntiAlias(true);

		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setColor(Color.RED);
		selectedPaint.setStrokeWidth(0);
		selectedPaint.setAntiAlias(true);

		// With both fill paints null, drawPoints draws only outlines.
		pointFillPaint = null;

		selectedFillPaint = null;

		// Width 0 is Android's hairline stroke; drawCurve and drawPoints divide stroke widths by
		// the scale, which keeps non-zero widths constant on screen.
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setColor(Color.GREEN);
		curvePaint.setStrokeWidth(0);
		curvePaint.setAntiAlias(true);

		curveFillPaint.setStyle(Paint.Style.FILL);
		curveFillPaint.setColor(0x32AAF8FF);
		curveFillPaint.setStrokeWidth(0);
		curveFillPaint.setAntiAlias(true);

		openCurvePaint.setStyle(Paint.Style.STROKE);
		openCurvePaint.setColor(0x5F00FFFF);
		// This width is not divided by the scale, so open curves thicken on screen as the view
		// zooms in.
		openCurvePaint.setStrokeWidth(9);
		openCurvePaint.setStrokeCap( Paint.Cap.ROUND );
		
		dragLinePaint.setStyle(Paint.Style.FILL);
		dragLinePaint.setColor(0x30FFFF00);
		dragLinePaint.setStrokeWidth(0);
		dragLinePaint.setAntiAlias(true);
	}

	public void setupTouchDelegate(DotViewListener l)
	{
		touchDelegate = l;
	}

	public void clearCurves()
	{
		curves.clear();
	}

	/**
	 * smoothHandles leaves the dirty flag alone, so the curve is marked here for the next draw.
	 */
	public void refreshCurve(int index)
	{
		curves.get(index).smoothHandles();
		curves.get(index).markDirty();
	}

	/**
	 * The constructor runs computeHandles, but updateCurves then processes every curve, so without
	 * a PathUpdater those handles are replaced by smoothHandles.
	 */
	public void addCurve(Vector2d[] points, int offset, int length, 
			boolean closed)
	{
		Curve c = new Curve(points, offset, length, closed);
		curves.add(c);
		updateCurves();
	}

	public void drawCurve(Canvas canvas, Curve curve)
	{
		// make sure path is updated before we draw it
		curve.updatePath();

		if (!curve.closed)
		{
			// draw open curves with only one paint line
			if (openCurvePaint != null)
				canvas.drawPath(curve.path, openCurvePaint);
		}
		else
		{
			// draw closed curves with fill and stroke details
			if (curveFillPaint != null)
				canvas.drawPath(curve.path, curveFillPaint);

			if (curvePaint != null)
			{
				// Width is divided for this draw only and restored right after, so the paint keeps
				// its base width for the next frame.
				float w = curvePaint.getStrokeWidth();
				float scaleAmount = getScaleAmount();
				curvePaint.setStrokeWidth(w / scaleAmount);
				canvas.drawPath(curve.path, curvePaint);
				curvePaint.setStrokeWidth(w);
			}
		}

		// draw handles on curve
		drawPoints(canvas, curve);
	}

	private void drawPoints( Canvas canvas, Curve curve )
	{
		float scaleAmount = getScaleAmount();
		for (int i=0; i<curve.points.length; i++)
		{
			Vector2d v = curve.points[i];
			// Reference comparison: gesture.dragger is one of the curve's own point objects.
			if (gesture.dragger == v)
			{
				// draw highlighted point
				if (selectedFillPaint != null)
					canvas.drawCircle((float)v.x,(float)v.y, 
							scaledHighlightRadius, 
							selectedFillPaint);

				if (selectedPaint != null)
				{
					float w = selectedPaint.getStrokeWidth();
					selectedPaint.setStrokeWidth(w / scaleAmount);
					canvas.drawCircle((float)v.x, (float)v.y, 
							scaledHighlightRadius, 
							selectedPaint);
					selectedPaint.setStrokeWidth(w);
				}
			}
			else
			{
				// normal point draw
				if (pointFillPaint != null)
					canvas.drawCircle((float)v.x,(float)v.y,
							scaledRadius,
							pointFillPaint);

				if (pointPaint != null)
				{
					float w = pointPaint.getStrokeWidth();
					pointPaint.setStrokeWidth(w / scaleAmount);
					canvas.drawCircle((float)v.x,(float)v.y,
							scaledRadius,
							pointPaint);
					pointPaint.setStrokeWidth(w);
				}
			}
		}	
	}

	public Vector2d[] getCurvePoints(int curveIndex)
	{
		return curves.get(curveIndex).points;
	}

	public int getCurvesCount()
	{
		return curves.size();
	}

	@Override
	public void onDraw( Canvas canvas )
	{
		// Everything drawn below is in content coordinates.
		canvas.concat(pointTransform); 

		float scaleAmount = getScaleAmount();
		// draw at constant size
		scaledHighlightRadius = highlightRadius / scaleAmount;
		scaledRadius = radius / scaleAmount;
		for (int i=0; i<curves.size(); i++)
		{
			Curve curve = curves.get(i);
			drawCurve(canvas, curve);
		}

		// draw a translucent line from the last touch position to
		// the point being dragged
		Vector2d dragger = gesture.dragger;
		if (showDragLine
				&& dragLinePaint != null
				&& dragger != null)
		{
			// draw translucent line for dragging
			dragLinePaint.setStrokeWidth(scaledHighlightRadius * 2);
			canvas.drawLine(downPoint.x, 
					downPoint.y,
					(float)dragger.x, (float)dragger.y,
					dragLinePaint);
		}
	}

	/**
	 * Handles are scaled too, but updateCurves usually recomputes them.
	 */
	public void scaleCurves(double factor)
	{
		for (int i=0; i<curves.size(); i++)
		{
			curves.get(i).scale(factor);
		}
		updateCurves();
	}

	public float getScaleAmount()
	{
		// The vertical scale entry stands for both axes; it already includes pointScale.
		return MatrixMath.getMatrixValue(pointTransform, Matrix.MSCALE_Y);
	}

	public void initRadii()
	{
		radius = DeviceInfo.dpToPx(5);
		highlightRadius = DeviceInfo.dpToPx(7);
		
		// set a default (it will be properly set on first paint)
		scaledHighlightRadius = highlightRadius;
		scaledRadius = radius;
		
		// Example: highlightRadius 7 px gives a 42 px threshold.
		highlightThreshold = highlightRadius * 6;
	}

	public float getRadius()
	{
		return radius;
	}

	public float getHighlightRadius()
	{
		return highlightRadius;
	}

	public void setHighlightRadius(float highlightRadius)
	{
		// scaledHighlightRadius follows only at the next onDraw.
		this.highlightRadius = highlightRadius;
		// reset the hit threshold
		highlightThreshold = highlightRadius * 6;
	}

	public RectF getRectF()
	{
		return computeBounds(new RectF());
	}

	/**
	 * Bounds cover control points only, and dstRect is reused. The first control point seeds all
	 * four edges so min and max start from real data; an empty view gives a zero rectangle.
	 */
	public RectF computeBounds(RectF dstRect)
	{
		if (curves.size() == 0)
		{
			dstRect.set(0F, 0F, 0F, 0F);
			return dstRect;
		}

		dstRect.left = (float)curves.get(0).controlPoints[0].x;
		dstRect.right = dstRect.left;
		dstRect.top = (float)curves.get(0).controlPoints[0].y;
		dstRect.bottom = dstRect.top;

		for (int i=0; i<curves.size(); i++)
		{
			Vector2d[] pts = curves.get(i).controlPoints;
			for (int j=0; j<pts.length; j++)
			{
				Vector2d v = pts[j];
				if (dstRect.left > v.x) dstRect.left = (float)(v.x);
				if (dstRect.right < v.x) dstRect.right = (float)(v.x);
				if (v.y < dstRect.top) dstRect.top = (float)(v.y);
				if (v.y > dstRect.bottom) dstRect.bottom = (float)(v.y);
			}
		}

		return dstRect;
	}

	public RectF getCurveBounds(int index)
	{
		return computeCurveBounds(new RectF(), index);
	}

	public RectF computeCurveBounds(RectF dstRect, int index)
	{
		Vector2d[] pts = curves.get(index).controlPoints;
		dstRect.left = (float)pts[0].x;
		dstRect.right = dstRect.left;
		dstRect.top = (float)pts[0].y;
		dstRect.bottom = dstRect.top;
		for (int j=0; j<pts.length; j++)
		{
			Vector2d v = pts[j];
			if (dstRect.left > v.x) dstRect.left = (float)(v.x);
			if (dstRect.right < v.x) dstRect.right = (float)(v.x);
			if (v.y < dstRect.top) dstRect.top = (float)(v.y);
			if (v.y > dstRect.bottom) dstRect.bottom = (float)(v.y);
		}
		return dstRect;
	}
	
	
	public void updateCurves()
	{
		// update all curves
		for (int i=0; i<curves.size(); i++)
		{
			// let listener update path for handling updates
			boolean handled = false;
			// The path is rewound before the updater sees it, as PathUpdater promises, and the
			// curve is marked dirty whether or not the updater handled it.
			if (pathUpdater != null)
			{
				curves.get(i).path.rewind();
				handled = pathUpdater.onUpdatePath(this, i,
						curves.get(i),
						curves.get(i).path);
				curves.get(i).markDirty();
			}

			// if not handled, use default
			if (!handled)
			{
				// smooth default
				refreshCurve(i);
			}
		}
	}
	
	@Override
	public boolean shouldInterceptTouch(PointerTracker event)
	{
		super.shouldInterceptTouch(event);
		// Positions read from the event are compared directly with curve points; the listener
		// later gets them mapped back through pointTransform.
		event.setTransform(inverseTransform);
		
		// with two or more pointers we are not dragging a point
		if (event.getPointerCount() >= 2)
		{
			if (touchDelegate != null)
				touchDelegate.onReset();

			// The gesture handler gets the reset copy, not the live event.
			gestureEvent.copyFrom(event);
			gestureEvent.reset();
			gesture.onGestureEvent(gestureEvent);

			updateCurves();
			invalidate();
			return true;
		}


		event.getPointerPosition(0, touchScratch);
		Vector2d nearest = findNearestPoint(touchScratch);
		
		// With no point in range, an ongoing drag ends the same way as for two pointers; otherwise
		// false leaves the touch unintercepted.
		if (nearest == null)
		{
			if (gesture.dragger != null)
			{
				if (touchDelegate != null)
					touchDelegate.onReset();
				
				gestureEvent.copyFrom(event);
				gestureEvent.reset();
				gesture.onGestureEvent(gestureEvent);
				
				updateCurves();
				invalidate();
				return true;
			}
			return false;
		}

		// pointer down
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The point is chosen only on down; later moves keep dragging it even if another point
			// becomes nearer.
			gesture.dragger = nearest;
			if (touchDelegate != null)
			{
				touchPoint.setFrom(touchScratch);
				selectedPoint.setFromVector2d(gesture.dragger);
				// Maps separate copies into view coordinates for the listener; the curve point
				// itself is unchanged.
				MatrixMath.mapPoint(pointTransform, touchPoint);
				MatrixMath.mapPoint(pointTransform, selectedPoint);
				touchDelegate.onPointSelected(selectedPoint, touchPoint);
			}
		}

		// start of the drag line
		downPoint.setFrom(touchScratch);

		// The live event drives DragGesture, whose callbacks move gesture.dragger.
		gesture.onGestureEvent( event );

		// pointer move
		if (event.getAction() == MotionEvent.ACTION_MOVE &&
				touchDelegate != null &&
				gesture.dragger != null)
		{
			touchPoint.setFrom(touchScratch);
			selectedPoint.setFromVector2d(gesture.dragger);
			MatrixMath.mapPoint(pointTransform, touchPoint);
			MatrixMath.mapPoint(pointTransform, selectedPoint);
			touchDelegate.onPointMoved(selectedPoint, touchPoint);
		}

		// pointer up
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// make sure we are not still referencing
			gesture.dragger = null;

			if (touchDelegate != null)
				touchDelegate.onReset();
		}

		updateCurves();
		invalidate();
		return true;    
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// With zoom disabled or no curves, the view ignores touches entirely.
		if (!isZoomEnabled() || curves.size() == 0)
			return false;

		super.onTouchEvent(event);
		// Multi-pointer events still reach the superclass but report false.
		if (event.getPointerCount() >= 2)
			return false;
			
		
		return true;
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	if (isInEditMode())
    		return;
    	
    	super.onSizeChanged(w, h, oldw, oldh);
    	invalidate();
    }
    
    @Override
    public void onContentSizeChanged(int contentW, int contentH)
    {
    	super.onContentSizeChanged(contentW, contentH);
    	
    	if (curves.size() != 0)
    		invalidate();
    }


	@Override
	public void onMatrixChanged(Matrix m)
	{
		super.onMatrixChanged(m);

		// Kept so pointTransform can be rebuilt when pointScale changes without a new matrix.
		contentMatrix.set(m);
		applyPointScale();
	}

	/**
	 * Curve points stay in the model's original pixels while the matrix maps the loaded image, so
	 * the loaded-vs-original scale goes into pointTransform for both drawing and touches.
	 */
	public void setScale(double scale)
	{
		pointScale = (float) scale;
		applyPointScale();
		invalidate();
	}

	private void applyPointScale()
	{
        pointTransform.set(contentMatrix);
        // preScale applies pointScale first: with pointScale 0.5, content scale 2 and no
        // translation, (100,100) lands at (100,100) on screen.
        pointTransform.preScale(pointScale, pointScale);
    	// Recomputed alongside pointTransform so touches and drawing use matching transforms.
    	pointTransform.invert(inverseTransform);
        
        // Keeps the stand-alone gesture event in the same space as live events.
        gestureEvent.setTransform(inverseTransform);
	}
}

/*
 * Turns touch gestures into a pan-and-zoom Matrix that maps content to view coordinates. Touch
 * events go into a PointerTracker and, unless a TouchListener's result or the view's flags stop
 * them, into a GestureController. That controller calls onTransformChanged, which snapshots the
 * transform, and onTransformUpdated, which rebuilds the transform from that snapshot plus the
 * gesture's deltas. Zoom and translation are clamped, then updateMatrix publishes the result to
 * subclasses and to the MatrixChangedListener. setUpScale sets the starting fit once the view has
 * a size.
 */
package com.selverel.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.GestureController;
import com.selverel.libs.stabilizer.PointerTracker;
import com.selverel.libs.stabilizer.TransformListener;
import com.selverel.libs.stabilizer.TransformUpdateListener;

public class ScrollZoomView extends View implements TransformListener, TransformUpdateListener{

	
	protected int state = 0;
	static float[] MATRIX_VALUES = new float[9];
	boolean scaleDirty = false;
	/**
	 * Reciprocal of the smallest zoom allowed: onTransformUpdated keeps zoom at or above
	 * 1/scaleFactor. setUpScale briefly uses it for the fit ratio first.
	 */
	float scaleFactor;
	
	private float translateX = 0;
	private float translateY = 0;
	float zoom = 1f;

	/**
	 * -1 means unknown; hasContent needs both dimensions above zero.
	 */
	int contentWidth = -1;
	int contentHeight = -1;

	int displayWidth;
	int displayHeight;
	
	boolean multitouchSupported = true;

	boolean zoomEnabled = true;
	boolean moveEnabled = true;

	
	float maxZoom = 4f;
	/**
	 * A value below zero means no fixed limit, so setUpScale derives the limit from the
	 * content-to-display ratio instead.
	 */
	float minZoom = -1f;

	public boolean scrollVertically;
	public int scaleMode = SCALE_FIT;
	/**
	 * When set, touches never reach the gesture detector and every size change runs resetScale
	 * again.
	 */
	public boolean forceFit = false;

	MatrixChangedListener matrixChangedListener = null;
	
    GestureController gestureDetector = new GestureController();
    PointerTracker touchTracker = new PointerTracker();
   
    Vector2 tempPoint = new Vector2();
    float values[] = new float[9];
	
	int pointerState = 0;
	Vector2 tempDelta = new Vector2();
	Vector2 tempCenter = new Vector2();
	boolean animating = false;
	
	/**
	 * -1 lets any pointer count through to the gesture detector.
	 */
	int minTouches = -1;
	/**
	 * Copy of touchTracker passed to the TouchListener; updateMatrix gives it the inverse
	 * transform.
	 */
	PointerTracker currentTouch = new PointerTracker();

	Matrix inverseMatrix = new Matrix();

	public ScrollZoomView(Context context) {
		super(context);
		init();
	}
	public ScrollZoomView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}

	void init(){
		// Edit mode skips the PackageManager query and the gesture wiring.
		if (!isInEditMode()){
			multitouchSupported = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
			
			Log.d("ScrollZoomView","multitouch = "+multitouchSupported);
			
		    gestureDetector.setListener(this);
		    gestureDetector.setTransformListener(this);
		    gestureDetector.setEnabled(true);
		    touchTracker.setTracking(true);
		}		
	}

	public void setContentSize(int width, int height) {
		// The hook runs only on a real change, so repeated invalidations of the same drawable cost
		// nothing.
		if (width != contentWidth || height != contentHeight){
			contentWidth = width; 
			contentHeight = height; 
			onContentSizeChanged(width,height);
		}
	}
	
	public int getContentWidth(){
		return contentWidth;
	}
	public int getContentHeight(){
		return contentHeight;
	}

	public int getDisplayWidth(){
		return displayWidth;
	}
	public int getDisplayHeight(){
		return displayHeight;
	}
	private void updateValues() {
		Matrix imageMatrix = transform;
		float[] values = this.values;
		imageMatrix.getValues(values);
		// Zoom is read from MSCALE_X alone and the translation from the matrix's translate
		// entries.
		this.zoom = values[Matrix.MSCALE_X];
		translateX = values[Matrix.MTRANS_X];
		translateY = values[Matrix.MTRANS_Y];

	}
	public void setZoomEnabled(boolean enabled){
		this.zoomEnabled = enabled;

	}
	
	public void setMoveEnabled(boolean enabled){
		this.moveEnabled = enabled;
	}
	public boolean getMoveEnabled(){
		return this.moveEnabled;
	}
	
	public boolean isZoomEnabled(){
		return zoomEnabled;
	}
	
	public void setMinTouches(int minTouches){
		this.minTouches = minTouches;
	}
	public boolean shouldInterceptTouch(PointerTracker tracker){
		return false;
		
	}
	
	/**
	 * Shared fallback: handlesTouch is true and there is no override, so resolve returns the
	 * gesture detector's own answer.
	 */
	static TouchResult defaultResult = new TouchResult();
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // The tracker must take the event before currentTouch copies it, or the listener would see
	    // the previous event.
	    touchTracker.onTouchEvent(ev);
	    currentTouch.syncFrom(touchTracker);
	    
	    TouchResult result = null;
	    if (touchListener != null)
	    	result = touchListener.resolveTouch(this, currentTouch);
	    if (result == null)
	    	result = defaultResult;
	    
	    boolean handled = false;
	    // A result that doesn't handle touches bypasses the gestures, but its override can still
	    // choose the return value.
	    if (!result.handlesTouch){
			handled = result.resolve(false);
	    } else {
			boolean wantsTouch = shouldInterceptTouch(currentTouch);

		    // forceFit, disabled zoom or too few pointers each skip the gesture detector;
		    // otherwise its answer becomes the default.
		    if (forceFit)
		    	handled =  result.resolve(false);
		    else if (!zoomEnabled)
		    	handled =  result.resolve(false);
		    else if (ev.getPointerCount() < minTouches)
		    	handled =  result.resolve(false);
		    else 
		    	handled = result.resolve(gestureDetector.handleTouch(touchTracker));
		    		    
	    }
	    return handled;
	}

	TouchListener touchListener;

	public void setOnTouchEventListener(TouchListener l){
		this.touchListener = l;
	}
	
	public void setMaxZoom(float max){
		maxZoom = max;
	}
	public void setMinZoom(float min){
		minZoom = min;
		scaleFactor = 1f/minZoom;
	}

	public float getMaxZoom(){
		return maxZoom;
	}
	public float getMinZoom(){
		return minZoom;
	}
	
	private Matrix transform = new Matrix();
	
	public void updateMatrix(){
		// currentTouch receives the inverse transform before subclasses and the listener hear of
		// the change.
		transform.invert(inverseMatrix);
    	currentTouch.setTransform(inverseMatrix);
    	onMatrixChanged(transform);

	}

    public void onMatrixChanged(Matrix m){
    	if (matrixChangedListener != null){
    		matrixChangedListener.onMatrixChanged(this, m);
    	}
    }

	public void setOnMatrixChangedListener(MatrixChangedListener l){
		matrixChangedListener = l;
	}

	public MatrixChangedListener getOnMatrixChangedListener(){
		return matrixChangedListener ;
	}
	
	
	/**
	 * Empty hook, called by setContentSize only when the size actually changes.
	 */
	public void onContentSizeChanged(int width,int height){
		
	}
	
	public boolean hasContent() {
		return (contentHeight > 0 && contentWidth > 0);
	}

	public boolean isEmpty() {
		return !hasContent();
	}

	/**
	 * Keeps the scaled content across the view's centre lines: its left edge may not pass right of
	 * half the display width, its right edge not left of it, and the same holds vertically. It
	 * edits the transform directly and reports whether it moved it. Example: display width 1000
	 * and x = 700, so postTranslate(-200) leaves x at 500.
	 */
	public boolean clampTranslation() {
		updateValues();

		boolean changed = false;

		if (!isEmpty()) {

			float x = translateX;
			float y = translateY;
			float z = zoom;

			int displayWidth = getDisplayWidth();
			int displayHeight = getDisplayHeight();

			int contentWidth = getContentWidth();
			int contentHeight = getContentHeight();

			int scaledWidth = (int) (contentWidth * z);
			int scaledHeight = (int) (contentHeight * z);

			if (x > displayWidth / 2) {
				transform.postTranslate(-x + displayWidth / 2, 0);
				x = displayWidth/2;
				changed = true;
			}
			if (-x + displayWidth / 2 > scaledWidth) {
                transform.postTranslate(-x + displayWidth / 2 - scaledWidth, 0);
                x = displayWidth / 2 + scaledWidth;
				changed = true;
			}

			if (scrollVertically) {
				// dh is negative for content taller than the view, e.g. display 800 and scaled
				// height 2000 give dh = -1200, so the bottom edge never rises above the view's
				// bottom.
				int dh = displayHeight - scaledHeight;

				if (y < dh) {
					transform.postTranslate(0, dh - y);
					y = dh;
					changed = true;

				}
			}

			if (-y + displayHeight / 2 > scaledHeight) {
                transform.postTranslate(0, -y + displayHeight / 2 - scaledHeight);
                y = -(scaledHeight - displayHeight / 2);
                changed = true;
			}

			// This runs last, so when both vertical limits apply, the top-edge limit wins.
			if (y > displayHeight / 2) {
                transform.postTranslate(0,displayHeight / 2 - y);
                y = displayHeight / 2;
				changed = true;
			}
		}
		return changed;

	}

	public float getZoom() {
		return zoom;
	}
	
	
	public void resetScale() {
		setUpScale(extraScale);
	}

	public static final int SCALE_WIDTH = 1;
	public static final int SCALE_HEIGHT = 2;
	public static final int SCALE_MAXIMUM = 3;
	public static final int SCALE_FIT = 4;
	public static final int SCALE_FILL = 5;
	public static final int SCALE_NONE = 6;
	
	float extraScale = 1.0f;
	
	public void setExtraScale(float s){
		extraScale = s;
	}
	public void setUpScale(float extraScale) {
		// Without a measured size there is nothing to fit against; onSizeChanged calls again
		// later.
		if (displayWidth <= 0 || displayHeight <= 0)
			return;

		// With no content the origin sits at the view centre, and zoom is limited only by
		// extraScale or minZoom.
		if (this.isEmpty()) {
			scaleFactor = extraScale;
			if (minZoom > 0)
				scaleFactor = 1f/minZoom;
			
			transform.reset();
			transform.preTranslate(displayWidth/2, displayHeight/2);
			
			
			scaleDirty = false;

			this.updateMatrix();
            this.invalidate();

			return;
		}
		
		// Ratios above 1 mean the content is larger than the view. Example: content 2000x1000 in a
		// 1000x1000 view gives W = 2 and H = 1.
		float scaleFactorW = (float) contentWidth / (float) displayWidth;
		float scaleFactorH = (float) contentHeight / (float) displayHeight;

		if (scaleMode == SCALE_FIT)	{
			// For that example, FIT takes 1, so the content is drawn at scale 1 and centred at x =
			// (1000 - 2000) / 2 = -500.
			scaleFactor = ((scaleFactorW < scaleFactorH) ? scaleFactorW : scaleFactorH);
		} else if (scaleMode == SCALE_MAXIMUM) {
			scaleFactor = ((scaleFactorW > scaleFactorH) ? scaleFactorW : scaleFactorH);
		} else if (scaleMode == SCALE_WIDTH) {
			scaleFactor = scaleFactorW;
		} else if (scaleMode == SCALE_HEIGHT) {
			scaleFactor = scaleFactorH;
		} else if (scaleMode == SCALE_FILL) {
			scaleFactor = scaleFactorW;
		}

		Log.d("ScrollZoomView","setUpScale scaleFactorW = "+scaleFactorW);
		Log.d("ScrollZoomView","setUpScale scaleFactorH = "+scaleFactorH);
		Log.d("ScrollZoomView","setUpScale scaleFactor = "+scaleFactor);
		
		
		boolean reset = false;
		// SCALE_NONE keeps the current transform but still gets the new zoom limit and the clamp.
		if (scaleMode != SCALE_NONE){
			reset = true;
			transform.reset();
			 transform.postScale(1f/scaleFactor, 1f/scaleFactor);
			// FILL pins the content's top-left corner to the view's top-left.
			if (scaleMode == SCALE_FILL){
				transform.postTranslate(0,0);
			} else
				transform.postTranslate((displayWidth - contentWidth/scaleFactor)/2, (displayHeight - contentHeight/scaleFactor)/2);
		}
		
		// the zoom-out limit is based on the larger content-to-display ratio
		scaleFactor = ((scaleFactorW > scaleFactorH) ?	scaleFactorW : scaleFactorH);
		
		// Example: ratio 2 with extraScale 1 gives 2 * 2.05 = 4.1, so zoom may drop to about
		// 0.244.
		scaleFactor = (float) (scaleFactor * (1.05 + extraScale));
		
		// A fixed minZoom overrides the derived limit.
		if (minZoom >= 0) {
			scaleFactor = 1f/minZoom;		
		}
		
		if (clampTranslation()){
			reset = true;
		}
		
		scaleDirty = false;
		// Listeners hear about the change only when the transform was rebuilt or clamped.
		if (reset){
			this.updateMatrix();
		}
		
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Edit mode returns before the display size is recorded.
		if (isInEditMode())
			return;

		super.onSizeChanged(w, h, oldw, oldh);
		displayWidth = w;
		displayHeight = h;
		if (displayWidth > 0 && displayHeight > 0){
			// The fit is applied on the first positive size only, unless forceFit asks for it on
			// every size change.
			if (!initialized || forceFit){
				initialized = true;
				resetScale();
			}
		}

	}
	boolean initialized = false;
	
	Matrix savedMatrix = new Matrix();
	
	public void setInnerTransformMatrix(Matrix matrix){
		// The equality test keeps identical matrices from causing listener calls and redraws.
		if (!this.transform.equals(matrix)){
			this.transform.set(matrix);
			updateMatrix();
			invalidate();
		}
	}

	@Override
	public void onTransformChanged(GestureController g) {
		// Sets the baseline that onTransformUpdated restores before applying each update's deltas.
		if (!savedMatrix.equals(this.transform)){
			savedMatrix.set(this.transform);
			updateMatrix();
		}
	}
	
	@Override
	public void onTransformUpdated(GestureController g, Vector2 delta, double dscale, double dtheta, Vector2 center) {	    			
		// Disabled movement blocks zoom as well as pan; dtheta is never applied.
		if (!moveEnabled)
			return;
		transform.set(savedMatrix);

		updateValues();

		// Example: with zoom 2, maxZoom 4 and dscale 3, newZoom is 6, so dscale becomes 2 and zoom
		// ends at 4. With scaleFactor 4.1, zoom 0.5 and dscale 0.2, dscale becomes about 0.488 and
		// zoom ends near 0.244.
		double newZoom = (dscale*zoom);
		
			if ( newZoom< 1.0/this.scaleFactor)
				dscale = 1.0/(scaleFactor*zoom);
			
		if (newZoom> this.maxZoom)
			dscale = this.maxZoom/zoom;
		
		// The scale is about the gesture centre, then the pan is added, and the clamp checks the
		// combined result.
		transform.postScale((float)dscale,(float)dscale, center.x, center.y );
		transform.postTranslate(delta.x, delta.y);
		clampTranslation();
		updateMatrix();
		
		invalidate();				
			
	}
	
}

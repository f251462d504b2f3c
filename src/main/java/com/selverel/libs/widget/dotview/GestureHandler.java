/*
 * Moves DotView's dragged point from DragGesture callbacks. onDragBegin stores the point's
 * position in startPoint, and each onDragMove sets it to startPoint plus the total offset, so
 * offsets never pile up: start (10,10) with delta (3,-2) gives (13,8), then delta (5,0) gives
 * (15,10). Both callbacks dereference dragger, so it must be set first, as DotView does on
 * ACTION_DOWN.
 */
package com.selverel.libs.widget.dotview;

import com.selverel.geometry.Vector2;
import com.selverel.geometry.Vector2d;
import com.selverel.libs.stabilizer.DragBeginListener;
import com.selverel.libs.stabilizer.DragGesture;
import com.selverel.libs.stabilizer.DragUpdateListener;
import com.selverel.libs.stabilizer.PointerTracker;

public class GestureHandler implements DragBeginListener, DragUpdateListener {

	/**
	 * Curve point being dragged, or null; DotView reads and writes it directly.
	 */
	Vector2d dragger;
	Vector2 startPoint, currentPoint, previousPoint, deltaPoint;
	boolean pinching, scrolling;
	Vector2 tempA = new Vector2();
	Vector2 tempB = new Vector2();


	DragGesture gestureRecognizer;
	int touchCount = 0;

	public GestureHandler() {
		startPoint = new Vector2();
		currentPoint = new Vector2();
		previousPoint = new Vector2();
		deltaPoint = new Vector2();
		pinching = false;
		scrolling = false;

		gestureRecognizer = new DragGesture();
		gestureRecognizer.setBeginListener(this);
		gestureRecognizer.setMoveListener(this);
		gestureRecognizer.setEnabled(false);
	}

	public void onGestureEvent(PointerTracker event)
	{
		gestureRecognizer.handleTouch(event);
		
		// restore the dragged point to its start and release it
		if (event.isEnded() && dragger != null)
		{
			dragger.setFromVector2(startPoint);
			dragger = null;
		}
	}

	@Override
	public void onDragMove(DragGesture gesture, Vector2 deltaPos) {
		// move the dragged point by the drag offset from its start
		dragger.setFromVector2(startPoint);
		dragger.add(deltaPos);
	}

	@Override
	public void onDragBegin(DragGesture gesture) {
		startPoint.setFromVector2d(dragger);
	}
}

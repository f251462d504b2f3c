package com.selverel.libs.stabilizer;

import android.view.MotionEvent;
import com.selverel.geometry.Vector2;

/**
 * touchB mirrors the incoming tracker; touchA keeps a copy from the last handled event. phase 0 is
 * idle, 2 just begun, 1 moving.
 */
public class DragGesture {

	PointerTracker touchA = new PointerTracker();
	PointerTracker touchB = new PointerTracker();
	Vector2 midpoint = new Vector2();
	Vector2 lastMid = new Vector2();
	DragUpdateListener moveListener;
	DragBeginListener beginListener;
	Vector2 startPoint;
	Vector2 delta = new Vector2();
	Vector2 tmpDelta = new Vector2();
	public float epsilon = 1e-10f;
	int phase = 0;
	boolean enabled;

	public DragGesture() {

	}

	public void setEnabled(boolean state) {
		enabled = state;
		touchA.setTracking(state);
		touchB.setTracking(state);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void finishDrag() {
		touchB.reset();
		touchA.reset();
		tmpDelta.setZero();
		// A final zero delta is sent only if a moving drag had a non-zero delta.
		if (!tmpDelta.isEqualTo(delta)) {
			delta.setZero();
			if (phase == 1) {
				notifyMove();
			}
		}
		phase = 0;
	}

	public void cancelDrag() {
		touchB.reset();
		touchA.reset();
		delta.setZero();
		phase = 0;
	}

	Vector2 scratch = new Vector2();

	public void sumMidpoint() {
		int posCount = 0;
		int j = touchB.getPointerCount();
		midpoint.setZero();

		for (int i = 0; i < j; i++) {
			if (touchB.isPointerActive(i)) {
				posCount++;
				touchB.getPointerPosition(i, scratch);
				midpoint.add(scratch);
			}
		}

		// Lifted pointers are skipped; with no active pointers the midpoint stays at zero.
		if (posCount > 0) {
			midpoint.divide(posCount);
		}
	}

	public void sumPrevMidpoint() {
		int posCount = 0;
		int j = touchB.getPointerCount();
		lastMid.setZero();

		for (int i = 0; i < j; i++) {
			if (touchB.isPointerActive(i)) {
				posCount++;
				touchB.getPointerPosition(i, scratch);
				lastMid.add(scratch);
			}
		}

		if (posCount > 0) {
			lastMid.divide(posCount);
		}
	}

	/**
	 * Returns false once the tracked gesture has ended, true otherwise.
	 */
	public boolean handleTouch(PointerTracker gest) {
		int action = gest.getAction();
		boolean tracked = true;

		if (action == MotionEvent.ACTION_CANCEL) {
			finishDrag();
		}
		boolean refresh = false;
		if (touchB.isEnded() && enabled) {
			refresh = true;
			touchB.end();
		} 
		touchB.syncFrom(gest);

		if (touchB.consumePending()) {
			refresh = true;
		}

		// A new touch or a restart takes a fresh baseline midpoint and zeroes the delta.
		if (action == MotionEvent.ACTION_DOWN || refresh) {
			if (refresh) {
				notifyBegin();
			}
			sumMidpoint();
			notifyBegin();
			phase = 2;
			delta.setZero();
		}

		if (touchB.isEnded()) {
			if (phase != 0) {
				finishDrag();
			}
			tracked = false;
			return tracked;
		}

		if (touchB.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			notifyBegin();
			sumMidpoint();
		}
		if (touchB.getAction() == MotionEvent.ACTION_POINTER_UP || touchB.getAction() == MotionEvent.ACTION_UP) {
			// With two or more pointers left the baseline restarts; otherwise the drag stops with
			// no final move.
			if (touchB.getPointerCount() >= 2) {
				notifyBegin();
				sumMidpoint();
			} else {
				cancelDrag();
			}
			touchA.copyFrom(touchB);
			return tracked;
		}

		sumPrevMidpoint();
		phase = 1;
		if (phase == 1) {
			// delta is the difference between the current midpoint and the baseline; listeners
			// hear only changes larger than epsilon.
			tmpDelta.setDifference(lastMid, midpoint);
			if (!delta.isWithinRadius(tmpDelta, epsilon)) {
				delta.setFrom(tmpDelta);
				notifyMove();
				
			}
			touchA.copyFrom(touchB);
		}
		return tracked;
	}

	public void notifyBegin() {
		if (beginListener != null) {
			beginListener.onDragBegin(this);
		}
	}

	public void notifyMove() {
		if (startPoint != null) {
			startPoint.setFrom(midpoint);
			startPoint.add(delta);
			
		}

		if (moveListener != null) {
			moveListener.onDragMove(this, delta);
		}
	}

	public void setMoveListener(DragUpdateListener listener) {
		moveListener = listener;
	}

	public void setBeginListener(DragBeginListener listener) {
		beginListener = listener;
	}

}

/*
 * Turns the pointer stream of a PointerTracker into a drag: the offset of the active pointers'
 * midpoint from where it stood when the drag began. handleTouch is called once per event. It
 * mirrors the given tracker into points and restarts on a down event or a pending restart. It
 * rebases the start midpoint whenever a pointer is added or lifted, and otherwise reports the new
 * offset to the move listener. finishDrag and cancelDrag return it to idle; finishDrag also
 * reports a final zero offset when it was moving.
 */
package com.selverel.libs.stabilizer;

import android.view.MotionEvent;
import com.selverel.geometry.Vector2;

/**
 * points mirrors the incoming tracker; lastPoints keeps a copy from the last handled event. phase 0
 * is idle, 2 just begun, 1 moving.
 */
public class DragGesture {

	PointerTracker lastPoints = new PointerTracker();
	PointerTracker points = new PointerTracker();
	Vector2 startMidpoint = new Vector2();
	Vector2 currentMidpoint = new Vector2();
	DragUpdateListener moveListener;
	DragBeginListener beginListener;
	Vector2 startPoint;
	Vector2 delta = new Vector2();
	Vector2 tmpDelta = new Vector2();
	/**
	 * Smallest change of offset that triggers a move report; passed to isWithinRadius in
	 * handleTouch.
	 */
	public float epsilon = 1e-10f;
	int phase = 0;
	boolean enabled;

	public DragGesture() {

	}

	/**
	 * Also switches tracking on both trackers; with it false they ignore the conditions that would
	 * restart them through end().
	 */
	public void setEnabled(boolean state) {
		enabled = state;
		lastPoints.setTracking(state);
		points.setTracking(state);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * If a nonzero offset was last reported, zeroes delta and, while moving, sends that zero
	 * offset to the move listener before going idle.
	 */
	public void finishDrag() {
		points.reset();
		lastPoints.reset();
		tmpDelta.setZero();
		if (!tmpDelta.isEqualTo(delta)) {
			delta.setZero();
			if (phase == 1) {
				notifyMove();
			}
		}
		phase = 0;
	}

	/**
	 * Same reset as finishDrag, but no listener is told that the offset went back to zero.
	 */
	public void cancelDrag() {
		points.reset();
		lastPoints.reset();
		delta.setZero();
		phase = 0;
	}

	Vector2 scratch = new Vector2();

	/**
	 * Averages the mapped positions of active pointers, skipping one lifted in this event; e.g.
	 * pointers at (0,0) and (10,4) give (5,2). With no active pointer the midpoint stays (0,0).
	 */
	public void sumStartMidpoint() {
		int posCount = 0;
		int pointerCount = points.getPointerCount();
		startMidpoint.setZero();

		for (int i = 0; i < pointerCount; i++) {
			if (points.isPointerActive(i)) {
				posCount++;
				points.getPointerPosition(i, scratch);
				startMidpoint.add(scratch);
			}
		}

		if (posCount > 0) {
			startMidpoint.divide(posCount);
		}
	}

	/**
	 * Same averaging as sumStartMidpoint, written to currentMidpoint; the reported offset is
	 * currentMidpoint minus startMidpoint.
	 */
	public void sumCurrentMidpoint() {
		int posCount = 0;
		int pointerCount = points.getPointerCount();
		currentMidpoint.setZero();

		for (int i = 0; i < pointerCount; i++) {
			if (points.isPointerActive(i)) {
				posCount++;
				points.getPointerPosition(i, scratch);
				currentMidpoint.add(scratch);
			}
		}

		if (posCount > 0) {
			currentMidpoint.divide(posCount);
		}
	}

	/**
	 * Returns false once the tracked gesture has ended, true otherwise.
	 */
	public boolean handleTouch(PointerTracker gest) {
		int action = gest.getAction();
		boolean tracked = true;

		// Cancel ends the drag before the tracker is synced, reporting a zero offset if it was
		// moving.
		if (action == MotionEvent.ACTION_CANCEL) {
			finishDrag();
		}
		boolean refresh = false;
		// A tracker left ended by a reset from finishDrag or cancelDrag is restarted here when
		// enabled; end() also sets the pending flag that consumePending below turns into a
		// refresh.
		if (points.isEnded() && enabled) {
			refresh = true;
			points.end();
		} 
		points.syncFrom(gest);

		if (points.consumePending()) {
			refresh = true;
		}

		// A new first touch or a restart sets the start midpoint from the current pointers and
		// clears the offset, so movement is measured from here.
		if (action == MotionEvent.ACTION_DOWN || refresh) {
			if (refresh) {
				notifyBegin();
			}
			sumStartMidpoint();
			notifyBegin();
			phase = 2;
			delta.setZero();
		}

		// An ended tracker also sends the drag to idle, reporting a zero offset first if a drag
		// was under way.
		if (points.isEnded()) {
			if (phase != 0) {
				finishDrag();
			}
			tracked = false;
			return tracked;
		}

		// A pointer added mid-drag rebases the start midpoint, so the midpoint's jump caused by
		// the extra finger is not reported as movement.
		if (points.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			notifyBegin();
			sumStartMidpoint();
		}
		// The lifted pointer is still counted in this event. With two pointers and one lifting the
		// count is 2, so the start midpoint is rebased on the remaining one. A single lifted
		// pointer gives 1 and cancels the drag.
		if (points.getAction() == MotionEvent.ACTION_POINTER_UP || points.getAction() == MotionEvent.ACTION_UP) {
			if (points.getPointerCount() >= 2) {
				notifyBegin();
				sumStartMidpoint();
			} else {
				cancelDrag();
			}
			lastPoints.copyFrom(points);
			return tracked;
		}

		sumCurrentMidpoint();
		phase = 1;
		if (phase == 1) {
			// Offset is cumulative from the start midpoint, not per event; e.g. start (5,2) and
			// current (8,6) give (3,4).
			tmpDelta.setDifference(currentMidpoint, startMidpoint);
			if (!delta.isWithinRadius(tmpDelta, epsilon)) {
				delta.setFrom(tmpDelta);
				notifyMove();
				
			}
			lastPoints.copyFrom(points);
		}
		return tracked;
	}

	public void notifyBegin() {
		if (beginListener != null) {
			beginListener.onDragBegin(this);
		}
	}

	public void notifyMove() {
		// When non-null, startPoint receives start midpoint plus delta, which during a move equals
		// the current midpoint.
		if (startPoint != null) {
			startPoint.setFrom(startMidpoint);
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

/*
 * Combines drag, scale and rotation gestures into one transform made of translation, scale,
 * rotation and pivot. handleTouch feeds each event to the drag gesture, the Stabilizer and the
 * rotation gesture in that order. Their callbacks write into the shared fields, and any gesture
 * beginning resets all of them and notifies the TransformListener. Callbacks arriving while
 * suspendDepth is above zero reach the listeners at once; those arriving at zero only set
 * needsNotify or needsUpdate, which flushPending later delivers.
 */
package com.selverel.libs.stabilizer;

import com.selverel.geometry.Vector2;

public class GestureController implements DragBeginListener, DragUpdateListener, RotateBeginListener, RotateUpdateListener,
		ChangeListener, UpdateListener {

	DragGesture dragGesture;
	Stabilizer scaleGesture;
	RotateGesture rotateGesture;

	TransformListener listener;
	TransformUpdateListener transformListener;
	public float epsilon = 1e-10f;

	public GestureController() {
		dragGesture = new DragGesture();
		scaleGesture = new Stabilizer();
		rotateGesture = new RotateGesture();

		dragGesture.setBeginListener(this);
		dragGesture.setMoveListener(this);
		scaleGesture.setChangeListener(this);
		scaleGesture.setUpdateListener(this);
		rotateGesture.setBeginListener(this);
		rotateGesture.setUpdateListener(this);
	}

	public void setListener(TransformListener listener) {
		this.listener = listener;
	}

	public void setTransformListener(TransformUpdateListener listener) {
		transformListener = listener;
	}

	public void setEnabled(boolean state) {
		dragGesture.setEnabled(state);
		scaleGesture.setEnabled(state);
		rotateGesture.setEnabled(state);
	}

	// while > 0, listener notifications are sent directly; at 0 they are deferred
	int suspendDepth = 0;

	/**
	 * Raises suspendDepth so the zero drag and zero rotation the gestures may report while
	 * finishing reach the listeners at once; the transform itself is cleared here only when
	 * dragging is enabled.
	 */
	public void resetAll() {
		suspendDepth++;
		if (dragGesture.isEnabled()) {
			this.resetTransform();
		}

		dragGesture.finishDrag();
		scaleGesture.flush();
		rotateGesture.resetRotate();

		suspendDepth--;
		flushPending();
	}

	/**
	 * Feeds the tracker to all gestures; returns true if any of them handled it.
	 */
	public boolean handleTouch(PointerTracker pointers) {
		suspendDepth++;

		// The tracker's current transform scale is stored in prevScale and handed to the
		// Stabilizer as its threshold before any gesture runs.
		prevScale = pointers.getCurrentScale();
		scaleGesture.setThreshold(prevScale);

		// Each gesture runs even when an earlier one returned true, so all three stay in step with
		// the pointer stream.
		boolean dragHandled = dragGesture.handleTouch(pointers);
		boolean handled = false;

		boolean anyHandled = dragHandled;

		handled = scaleGesture.process(pointers);

		if (handled) {
			anyHandled = true;
		}

		handled = rotateGesture.handleTouch(pointers);
		if (handled) {
			anyHandled = true;
		}

		suspendDepth--;
		flushPending();

		return anyHandled;
	}

	public void flushPending() {
		// Runs suspended so the deferred calls reach the listeners and clear their flags.
		suspendDepth++;
		if (needsNotify) {
			this.resetTransform();
		}
		if (needsUpdate) {
			notifyTransform();
		}
		suspendDepth--;
	}

	/**
	 * Restores the identity transform (scale 1, no rotation, no translation), then either notifies
	 * the TransformListener at once or, at depth 0, marks it for flushPending.
	 */
	public void resetTransform() {
		pivot.setZero();
		scaleValue = 1.0;
		rotation = 0;
		translation.setZero();

		if (suspendDepth == 0) {
			needsNotify = true;
		} else {
			if (this.listener != null) {
				this.listener.onTransformChanged(this);
			}
			needsNotify = false;
		}
	}

	Vector2 translation = new Vector2();
	Vector2 pivot = new Vector2();
	double scaleValue = 1.0;
	double rotation = 0;
	double prevScale = 1.0;
	boolean needsUpdate = false;
	boolean needsNotify = false;

	/**
	 * Sends translation, scale, rotation and pivot together, so each callback carries the whole
	 * current state, not only the part that changed.
	 */
	public void notifyTransform() {
		if (suspendDepth == 0) {
			needsUpdate = true;
		} else {
			if (transformListener != null) {
				needsUpdate = false;
				// translation and pivot are passed as they are and change on later updates.
				transformListener.onTransformUpdated(this, translation, scaleValue, rotation, pivot);
			}
		}
	}

	@Override
	public void onDragMove(DragGesture sender, Vector2 drag) {
		// Drag offsets are cumulative from the drag start, so translation is replaced, not added
		// to.
		translation.setFrom(drag);
		notifyTransform();
	}

	@Override
	public void onDragBegin(DragGesture sender) {
		// A drag begin, a rotate begin or a Stabilizer change each clear the whole transform, so
		// the next updates start from identity.
		this.resetTransform();
	}

	@Override
	public void onChanged(Stabilizer sender) {
		this.resetTransform();
	}

	@Override
	public void onUpdate(Stabilizer sender, double scale, Vector2 center) {
		scaleValue = scale;
		// Scale and rotation share pivot as the center; whichever reported last wins.
		pivot.setFrom(center);
		notifyTransform();
	}

	@Override
	public void onRotateMove(RotateGesture sender, double rot, Vector2 center) {
		pivot.setFrom(center);
		rotation = rot;
		notifyTransform();
	}

	@Override
	public void onRotateBegin(RotateGesture sender) {
		this.resetTransform();
	}

}

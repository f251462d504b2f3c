/*
 * Turns multi-pointer touch input into a pinch scale about a fixed centroid. process syncs points
 * from each incoming PointerTracker, sets a baseline (centroid and averageDistance) when a gesture
 * starts or its pointers change, then compares the current mean pointer distance against it.
 * ChangeListener hears each rebaseline and UpdateListener receives scale changes; state is 0 when
 * idle, 2 after a baseline and 1 while scaling.
 */
package com.selverel.libs.stabilizer;

import android.view.MotionEvent;

import com.selverel.geometry.Vector2;

public class Stabilizer {

	ChangeListener changeListener;

	UpdateListener updateListener;

	public double epsilon = 1e-10f;

	PointerTracker lastPoints = new PointerTracker();
	PointerTracker points = new PointerTracker();
	Vector2 centroid = new Vector2();

	double smoothedDistance;
	double averageDistance;

	Vector2 alternateCentroid = new Vector2();

	/**
	 * Minimum mean pointer distance, in input units, below which scale stays 1.
	 */
	double threshold = 4;

	double scale = 1;

	int state = 0;

	boolean hasCentroid = false;

	boolean enabled = false;

	public Stabilizer() {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		this.points.setTracking(enabled);
		this.lastPoints.setTracking(enabled);
	}

	public void setThreshold(double thresh) {
		// Stored at a quarter of the argument: setThreshold(16) leaves threshold at 4.
		this.threshold = thresh / 4.f;
	}

	/**
	 * scale is set to 1 before the test, so only a distance mismatch triggers it; if scaling was
	 * under way, listeners get a final update carrying scale 1.
	 */
	public void flush() {
		this.points.reset();
		this.lastPoints.reset();
		scale = 1;
		if (this.smoothedDistance != this.averageDistance || scale != 1) {
			this.smoothedDistance = this.averageDistance;
			if (state == 1) {
				notifyUpdate();
			}
		}
		this.state = 0;
	}

	public void reset() {
		this.points.reset();
		this.lastPoints.reset();
		this.state = 0;
	}

	Vector2 scratch = new Vector2();

	/**
	 * Sets the baseline as the mean of active pointer positions and their mean distance from it:
	 * pointers at (0,0) and (10,0) give centroid (5,0) and averageDistance 5. With no active
	 * pointer everything is zeroed and hasCentroid is false.
	 */
	public void computeCentroid() {
		int pointerCount = this.points.getPointerCount();
		int ignored = 0;
		this.centroid.setZero();
		for (int i = 0; i < pointerCount; ++i) {
			if (this.points.isPointerActive(i)) {
				this.points.getPointerPosition(i, scratch);
				this.centroid.add(scratch);
			} else {
				++ignored;
			}
		}
		int count = pointerCount - ignored;
		this.centroid.divide(count);

		this.averageDistance = 0;
		for (int i = 0; i < pointerCount; ++i) {
			if (this.points.isPointerActive(i)) {
				points.getPointerPosition(i, scratch);
				scratch.subtract(this.centroid);
				averageDistance += scratch.length();
			}
		}
		if (count > 0) {
			averageDistance /= count;
		} else {
			averageDistance = 0;
		}
		smoothedDistance = averageDistance;
		scale = 1;
		this.hasCentroid = true;
		if (count == 0) {
			this.centroid.setZero();
			smoothedDistance = averageDistance = 0;
			scale = 1;
			this.hasCentroid = false;
		}
	}

	/**
	 * Measures the current spread around a fresh centroid while keeping the baseline centroid.
	 * Continuing the example, pointers at (0,0) and (20,0) give smoothedDistance 10 and scale 10/5
	 * = 2; if either distance is under threshold, scale is 1.
	 */
	public void computeScale() {
		int pointerCount = this.points.getPointerCount();
		this.alternateCentroid.setZero();
		int ignored = 0;
		for (int i = 0; i < pointerCount; ++i) {
			if (this.points.isPointerActive(i)) {
				this.points.getPointerPosition(i, this.scratch);
				this.alternateCentroid.add(this.scratch);
			} else
				++ignored;
		}
		int count = pointerCount - ignored;
		this.alternateCentroid.divide(count);
		this.smoothedDistance = 0;
		for (int i = 0; i < pointerCount; ++i)
			if (this.points.isPointerActive(i)) {
				points.getPointerPosition(i, scratch);
				scratch.subtract(this.alternateCentroid);
				this.smoothedDistance += scratch.length();
			}
		if (count > 0) {
			this.smoothedDistance /= count;
		} else {
			this.smoothedDistance = 0;
		}
		if (this.smoothedDistance < this.threshold
				|| this.averageDistance < this.threshold) {
			this.scale = 1;
		} else {
			this.scale = this.smoothedDistance / this.averageDistance;
		}
		this.hasCentroid = true;
		if (count == 0) {
			this.centroid.setZero();
			smoothedDistance = averageDistance = 0;
			scale = 1;
			this.hasCentroid = false;
		}
	}

	/**
	 * Returns false once the tracked stroke has ended and true otherwise.
	 */
	public boolean process(PointerTracker in) {
		boolean active = true;
		if (in.getAction() == MotionEvent.ACTION_CANCEL) {
			this.flush();
		}
		boolean didEndStrokeOrIgnored = false;
		// A stroke left ended by the previous call is closed before new data is synced in, and
		// flagged so the baseline is rebuilt.
		if (this.points.isEnded() && this.enabled) {
			this.points.end();
			didEndStrokeOrIgnored = true;
		}
		this.points.syncFrom(in);
		if (this.points.consumePending()) {
			didEndStrokeOrIgnored = true;
		}
		if (in.getAction() == MotionEvent.ACTION_DOWN
				|| didEndStrokeOrIgnored) {
			if (didEndStrokeOrIgnored) {
				notifyChange();
			}
			computeCentroid();
			notifyChange();
			this.state = 2;
		}
		if (this.points.isEnded()) {
			if (this.state != 0) {
				this.flush();
			}
			active = false;
			return active;
		} else {
			// A new finger moves the centroid, so the baseline is rebuilt instead of reporting a
			// jump in scale.
			if (this.points.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
				notifyChange();
				computeCentroid();
			}
			if (this.points.getPointerCount() > 1) {
				if (this.points.getAction() == MotionEvent.ACTION_POINTER_UP
						|| this.points.getAction() == MotionEvent.ACTION_UP) {
					if (this.points.getPointerCount() >= 2) {
						notifyChange();
						computeCentroid();
					} else {
						this.reset();
					}
					// A lifted finger counts as a rebaseline, not a scale step, so no update is
					// sent for this event.
					this.lastPoints.copyFrom(this.points);
					return active;
				}

				computeScale();
				this.state = 1;
				if (this.state == 1) {
					if (smoothedDistance < this.threshold
							|| averageDistance < this.threshold) {

					} else {
						if (!hasCentroid) {
							lastPoints.copyFrom(this.points);
						} else {
							double diff = this.scale - 1;
							if (diff < 0)
								diff = -diff;
							// Updates go out only when scale differs from 1 by more than epsilon;
							// the centroid sent is the baseline one, not alternateCentroid.
							if (diff > epsilon) {
								notifyUpdate();
							}
							lastPoints.copyFrom(this.points);
						}
					}
				}
			}
			return active;
		}
	}

	public void notifyChange() {
		if (changeListener != null) {
			changeListener.onChanged(this);
		}
	}

	public void notifyUpdate() {
		if (updateListener != null) {
			updateListener.onUpdate(this, this.scale, this.centroid);
		}
	}

	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}

	public void setChangeListener(ChangeListener listener) {
		this.changeListener = listener;
	}
}

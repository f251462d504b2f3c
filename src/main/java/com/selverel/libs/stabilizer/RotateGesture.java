/*
 * Measures two-finger rotation as the signed angle between two directions from the pointers'
 * centroid to the first pointer: the one at the gesture start and the current one. handleTouch
 * mirrors the given tracker into points each event and restarts on a down event or pending
 * restart. It takes a new reference direction whenever a pointer is added or lifted, and otherwise
 * reports the angle with the reference centroid as pivot. Each angle is measured against the
 * reference, so reports are cumulative, not per event.
 */
package com.selverel.libs.stabilizer;

import android.view.MotionEvent;
import com.selverel.geometry.Vector2;

public class RotateGesture {

    RotateUpdateListener updateListener;
    RotateBeginListener beginListener;
    PointerTracker lastPoints = new PointerTracker();
    PointerTracker points = new PointerTracker();
    Vector2 centroid = new Vector2();
    Vector2 lastCentroid = new Vector2();
    Vector2 vecA = new Vector2();
    Vector2 vecB = new Vector2();
    /**
     * Angle of the last report in radians; handleTouch keeps it within [-π, π].
     */
    double angle = 0;
    double prevAngle = 0;
    int phase = 0;
    public double epsilon = 1e-10f;
    /**
     * Distance from the centroid to the first pointer when the reference was taken; currentSpan
     * holds that distance now.
     */
    float startSpan = 0;
    float currentSpan = 0;
    Vector2 tmp = new Vector2();
    boolean hasRotation = false;
    boolean enabled = false;

    public RotateGesture() {
    }

    public void setEnabled(boolean state) {
        enabled = state;
        lastPoints.setTracking(state);
        points.setTracking(state);
    }

    /**
     * If a nonzero angle was reported while rotating, sends a final zero angle before going idle,
     * with vecB set to match vecA.
     */
    public void resetRotate() {
        points.reset();
        lastPoints.reset();

        if (angle != 0) {
            vecB.setFrom(vecA);
            angle = 0;
            if (phase == 1) {
                notifyRotate();
            }
        }

        phase = 0;
    }

    /**
     * Returns to idle like resetRotate, but without the zero-angle report.
     */
    public void clearPhase() {
        points.reset();
        lastPoints.reset();
        phase = 0;
    }

    /**
     * Computes the centroid and the unit vector from it to the first pointer.
     */
    public void computeCentroid() {
        int pointerCount = points.getPointerCount();
        int vecCount = 0;

        centroid.setZero();

        for (int i = 0; i < pointerCount; i++) {
            if (points.isPointerActive(i)) {
                vecCount++;
                points.getPointerPosition(i, tmp);
                centroid.add(tmp);
            }
        }

        if (vecCount > 0) {
            centroid.divide(vecCount);
            // Pointer 0 is used whether or not it is active; its distance is saved in startSpan
            // before normalizing.
            points.getPointerPosition(0, tmp);
            vecA.setDifference(tmp, centroid);
            startSpan = vecA.length();
            vecA.normalize();
            hasRotation = true;
            angle = 0;
            prevAngle = 0;
        } else {
            // With no active pointer there is no reference, so all rotation state is cleared.
            hasRotation = false;
            angle = 0;
            prevAngle = 0;
            startSpan = 0;
            vecA.setZero();
        }
    }

    /**
     * Repeats computeCentroid's measurement for the present moment into lastCentroid, vecB and
     * currentSpan, leaving the reference vecA untouched.
     */
    public void computeRotation() {
        int posCount = 0;
        int pointerCount = points.getPointerCount();
        lastCentroid.setZero();

        for (int i = 0; i < pointerCount; i++) {
            if (points.isPointerActive(i)) {
                posCount++;
                points.getPointerPosition(i, tmp);
                lastCentroid.add(tmp);
            }
        }

        if (posCount > 0) {
            lastCentroid.divide(posCount);
            points.getPointerPosition(0, tmp);
            vecB.setDifference(tmp, lastCentroid);
            currentSpan = vecB.length();
            vecB.normalize();
            hasRotation = true;
        } else {
            hasRotation = false;
            currentSpan = 0;
            angle = 0;
            prevAngle = 0;
            vecB.setZero();
        }
    }

    /**
     * Returns false once the tracked gesture has ended, true otherwise.
     */
    public boolean handleTouch(PointerTracker gest) {
        int action = gest.getAction();
        boolean tracked = true;
        double theta = 0;

        // Cancel reports a zero angle if rotating and goes idle before the tracker is synced.
        if (action == MotionEvent.ACTION_CANCEL) {
            resetRotate();
        }

        boolean refresh = false;
        // Same restart handshake as DragGesture: an ended tracker is restarted through end(),
        // whose pending flag is consumed below.
        if (points.isEnded() && enabled) {
            refresh = true;
            points.end();
        }

        points.syncFrom(gest);

        if (points.consumePending()) {
            refresh = true;
        }

        // A new first touch or a restart takes the current direction as the zero reference.
        if (action == MotionEvent.ACTION_DOWN || refresh) {
            if (refresh) {
                notifyBegin();
            }
            computeCentroid();
            notifyBegin();
            phase = 2;
        }

        if (points.isEnded()) {
            if (phase != 0) {
                resetRotate();
            }
            tracked = false;
            return tracked;
        }

        if (points.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            notifyBegin();
            computeCentroid();
        }
        // With one pointer or none the centroid is the pointer itself, so no direction exists and
        // nothing is measured.
        if (points.getPointerCount() > 1) {
            // A lifted finger, still counted in this event, shifts the centroid, so the reference
            // is retaken from the pointers that stay.
            if (points.getAction() == MotionEvent.ACTION_POINTER_UP || points.getAction() == MotionEvent.ACTION_UP) {
                if (points.getPointerCount() >= 2) {
                    notifyBegin();
                    computeCentroid();
                } else {
                    clearPhase();
                }
                lastPoints.copyFrom(points);
                return tracked;
            }
        } else {
            return tracked;
        }

        computeRotation();
        phase = 1;
        if (phase == 1) {
            // ignore rotation when the pointers are too close to the centroid
            if (currentSpan < 4) {
                return tracked;
            }
            if (startSpan < 4) {
                return tracked;
            }
            if (hasRotation) {
                // For unit vectors the dot product is the cosine of the angle. Rounding can push
                // it just past ±1, where acos returns NaN, hence the clamp. E.g. a dot of 0.5
                // gives acos ≈ 1.047, about 60 degrees.
                double cosTheta = vecA.dot(vecB);
                if (cosTheta > 1) {
                    cosTheta = 1;
                }
                if (cosTheta < -1) {
                    cosTheta = -1;
                }
                float cross = vecA.cross(vecB);
                theta = Math.acos(cosTheta);
                if (Double.isNaN(theta)) {
                    throw new RuntimeException("NaN rotate");
                }

                if (theta < 0 || theta > 2 * Math.PI) {
                    throw new RuntimeException("Invalid rotation");
                }
                // acos only yields 0 to π, so the cross product's sign supplies the turn
                // direction, putting the result in [-π, π].
                theta = cross < 0 ? -theta : theta;
                angle = theta;
                notifyRotate();
                lastPoints.copyFrom(points);
            } else {
                lastPoints.copyFrom(points);
            }
        }
        return tracked;
    }

    /**
     * Zeroes angle and prevAngle before calling the begin listener, so the new reference starts
     * with no rotation.
     */
    public void notifyBegin() {
        angle = 0;
        prevAngle = 0;
        if (beginListener != null) {
            beginListener.onRotateBegin(this);
        }
    }

    /**
     * The pivot passed is centroid, taken with the reference, not lastCentroid; angles beyond ±2π
     * throw.
     */
    public void notifyRotate() {
        prevAngle = angle;
        if (angle < -2 * Math.PI || angle > 2 * Math.PI) {
            throw new RuntimeException("invalid rotation " + angle);
        }
        if (updateListener != null) {
            updateListener.onRotateMove(this, angle, centroid);
        }
    }

    public void setUpdateListener(RotateUpdateListener listener) {
        updateListener = listener;
    }

    public void setBeginListener(RotateBeginListener listener) {
        beginListener = listener;
    }
}

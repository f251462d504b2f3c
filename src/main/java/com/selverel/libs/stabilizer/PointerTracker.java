/*
 * Tracks up to sixteen touch pointers in reusable Pointer slots. It is fed either by onTouchEvent
 * from MotionEvents or by syncFrom from another tracker, which is how each gesture keeps its own
 * copy. A lifted pointer stays in its slot, marked ACTION_POINTER_UP, for the event that lifted it
 * and is removed on the next one. With tracking enabled, an unexpected pointer count or a call
 * while ended restarts tracking through end(), which clears the slots and leaves a flag that
 * consumePending reports once. Positions are read through the transform matrix.
 */
package com.selverel.libs.stabilizer;

import android.graphics.Matrix;
import android.view.MotionEvent;
import com.selverel.geometry.Vector2;

public class PointerTracker {

    /**
     * Slots are allocated once and reused; a free slot has id -1.
     */
    Pointer[] pointers = new Pointer[16];
    int pointerCount = 0;
    int lastAction = 0;
    /**
     * Slot index of the pointer named by the last event's action index, or -1 if none.
     */
    int primaryIndex = -1;
    boolean ended = false;
    boolean trackingEnabled = false;
    boolean hasPending = false;
    double scale = 1.0;

    Matrix baseMatrix = new Matrix();
    /**
     * Applied to stored positions in getPointerPosition and getMatrix; identity unless
     * setTransform is called.
     */
    Matrix transform;

    public PointerTracker() {
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new Pointer();
        }
        transform = new Matrix(); 
    }

    public void setTracking(boolean enabled) {
        trackingEnabled = enabled;
    }

    /**
     * Reports a restart requested by end() once, then clears the request.
     */
    public boolean consumePending() {
        if (hasPending) {
            hasPending = false;
            return true;
        }
        return false;
    }

    public void setTransform(Matrix matrix) {
        transform.set(matrix);
    }

    public void copyFrom(PointerTracker other) {
        for (int i = 0; i < pointerCount; i++) {
            pointers[i].copyFrom(other.pointers[i]);
        }
        pointerCount = other.pointerCount;
        lastAction = other.lastAction;
        primaryIndex = other.primaryIndex;
        transform.set(other.transform);
    }

    public int getPointerCount() {
        return pointerCount;
    }

    /**
     * Clears every slot and marks the tracker ended with a cancel action; onTouchEvent and
     * syncFrom copy nothing until a down event or end() clears ended.
     */
    public void reset() {
        ended = true;
        for (Pointer ptr : pointers) {
            ptr.reset();
        }
        pointerCount = 0;
        lastAction = MotionEvent.ACTION_CANCEL;
        primaryIndex = -1;
    }

    /**
     * Clears all slots like reset, but leaves the tracker live and flags a pending restart for
     * consumePending.
     */
    public void end() {
        reset();
        ended = false;
        hasPending = true;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Returns the first slot whose id is negative, growing pointerCount when that slot is the one
     * just past the used range; returns -1 when all sixteen slots hold ids.
     */
    int findFreePointer() {
        for (int i = 0; i < pointers.length; i++) {
            if (pointers[i].id >= 0) {
                continue;
            }
            if (i == pointerCount) {
                pointerCount++;
            }
            return i;
        }
        return -1;
    }

    /**
     * Scale of this tracker's own transform only; getTotalScale also multiplies in the scale
     * inherited from the tracker last synced from.
     */
    public float getCurrentScale() {
        return PointerTracker.computeScale(transform);
    }

    public double getTotalScale() {
        return PointerTracker.computeScale(transform) * scale;
    }

    /**
     * Copies another tracker's pointers into this one. It applies the same restart rules as
     * onTouchEvent, except that any pointer count difference restarts when tracking is enabled.
     */
    public void syncFrom(PointerTracker other) {
        scale = other.getTotalScale();
        // Inherits the source's total scale and full matrix, so a chain of synced trackers
        // accumulates transforms.
        other.getMatrix(baseMatrix);

        if (other.lastAction == MotionEvent.ACTION_DOWN) {
            reset();
            ended = false;
        }

        if (ended && trackingEnabled) {
            end();
        }

        if (other.getPointerCount() != getPointerCount() && trackingEnabled) {
            end();
        }

        if (other.getAction() == MotionEvent.ACTION_CANCEL) {
            reset();
        }

        if (!ended) {
            lastAction = other.lastAction;
            primaryIndex = other.primaryIndex;
            pointerCount = other.pointerCount;
            for (int i = 0; i < pointerCount; i++) {
                // startPoint receives the source's start point already mapped through the source's
                // transform, while currentPoint is copied unmapped.
                other.getPointerPosition(i, pointers[i].startPoint);
                pointers[i].currentPoint.setFrom(other.pointers[i].currentPoint);
                pointers[i].state = other.pointers[i].state;
                pointers[i].active = other.pointers[i].active;
                pointers[i].id = other.pointers[i].id;
            }
        }
    }

    /**
     * A pointer lifted in the current event counts as inactive, and so does a negative index.
     */
    public boolean isPointerActive(int i) {
        return i >= 0 && pointers[i].state != MotionEvent.ACTION_POINTER_UP;
    }

    /**
     * Writes the start point of the given pointer, mapped through the transform, into target.
     */
    public void getPointerPosition(int index, Vector2 target) {
        tmpPt[0] = pointers[index].startPoint.x;
        tmpPt[1] = pointers[index].startPoint.y;
        transform.mapPoints(tmpPt);
        target.x = tmpPt[0];
        target.y = tmpPt[1];
    }

    /**
     * Copies the event position of the pointer at the given event index into its slot, adding a
     * slot for an unknown id only when tracking is enabled. Both startPoint and currentPoint get
     * the newest position, and the state becomes ACTION_MOVE.
     */
    void updatePointer(MotionEvent event, int index) {
        int id = event.getPointerId(index);
        int pointerIndex = findPointer(id);
        if (pointerIndex < 0) {
            if (!trackingEnabled) {
                return;
            }
            pointerIndex = findFreePointer();
            pointers[pointerIndex].reset();
            pointers[pointerIndex].id = id;
        }
        pointers[pointerIndex].startPoint.set(event.getX(index), event.getY(index));
        pointers[pointerIndex].currentPoint.set(event.getX(index), event.getY(index));
        pointers[pointerIndex].active = true;
        pointers[pointerIndex].state = MotionEvent.ACTION_MOVE;
    }

    /**
     * Shifts later slots down one place and frees the last used slot; e.g. removing slot 1 of 3
     * copies slot 2 into slot 1 and resets slot 2.
     */
    void removePointer(int i) {
        int j, size = pointerCount;
        for (j = i; j < size - 1; j++) {
            pointers[j].copyFrom(pointers[j + 1]);
        }
        pointers[size - 1].reset();
        pointerCount--;
    }

    void handleAction(MotionEvent event) {
        int eventAction = event.getActionMasked();
        // drop pointers that were lifted in a previous event
        if (eventAction != MotionEvent.ACTION_POINTER_UP) {
            for (int i = 0; i < pointerCount; i++) {
                if (pointers[i].state == MotionEvent.ACTION_POINTER_UP) {
                    // i-- re-examines index i, which now holds the slot the shift moved down.
                    removePointer(i);
                    i--;
                }
            }
        }

        if (eventAction != MotionEvent.ACTION_UP) {
            for (int i = 0; i < pointerCount; i++) {
                if (pointers[i].state == MotionEvent.ACTION_UP) {
                    removePointer(i);
                    i--;
                }
            }
        }

        int ptrIndex = event.getActionIndex();
        int pointerId = event.getPointerId(ptrIndex);
        int storedIndex = findPointer(pointerId);

        // The lifted pointer is updated first, because updatePointer sets its state to
        // ACTION_MOVE, and only then marked ACTION_POINTER_UP. Both up actions use that same mark.
        if (eventAction == MotionEvent.ACTION_POINTER_UP || eventAction == MotionEvent.ACTION_UP) {
            if (storedIndex >= 0) {
                updatePointer(event, ptrIndex);
                pointers[storedIndex].state = MotionEvent.ACTION_POINTER_UP;
            }
            return;
        }

        // A first or additional pointer gets a fresh slot, or its old one if the id is still
        // stored; both down actions give the state ACTION_POINTER_DOWN.
        if (eventAction == MotionEvent.ACTION_POINTER_DOWN || eventAction == MotionEvent.ACTION_DOWN) {
            if (storedIndex < 0) {
                storedIndex = findFreePointer();
            }
            pointers[storedIndex].reset();
            pointers[storedIndex].state = MotionEvent.ACTION_POINTER_DOWN;
            pointers[storedIndex].id = pointerId;
            pointBuf[0] = event.getX(ptrIndex);
            pointBuf[1] = event.getY(ptrIndex);

            pointers[storedIndex].startPoint.set(pointBuf[0], pointBuf[1]);
            pointers[storedIndex].currentPoint.set(event.getX(ptrIndex), event.getY(ptrIndex));
            return;
        }

        if (eventAction == MotionEvent.ACTION_MOVE) {
            // A move event carries every pointer's position, so each one is updated.
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                updatePointer(event, i);
            }
        }
    }

    /**
     * Raw events have no parent tracker, so the inherited scale and base matrix are cleared first.
     */
    public void onTouchEvent(MotionEvent event) {
        scale = 1.0;
        baseMatrix.reset();

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reset();
            ended = false;
        }

        if (ended && trackingEnabled) {
            end();
        }

        // a pointer count change not explained by a down/up event restarts tracking
        if (event.getPointerCount() != getPointerCount()) {
            // Suppose 2 pointers are tracked: a move event with 3 pointers is unexplained and
            // restarts tracking. A first down reaching 1 after reset is accepted, and so is any
            // pointer down or pointer up. An ACTION_UP one below the count is also accepted; this
            // happens while a pointer lifted by the previous event is still stored.
            boolean splitEvent = true;
            if (getPointerCount() + 1 == event.getPointerCount() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                splitEvent = false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                splitEvent = false;
            }
            if (getPointerCount() - 1 == event.getPointerCount() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                splitEvent = false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                splitEvent = false;
            }
            if (trackingEnabled && splitEvent) {
                end();
            }
        }

        // Cancel clears everything and leaves the tracker ended, so no action is handled below.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            reset();
        }

        if (!ended) {
            handleAction(event);
            lastAction = event.getActionMasked();
            int index = event.getActionIndex();
            primaryIndex = findPointer(event.getPointerId(index));
        }
    }

    public int getAction() {
        return lastAction;
    }

    public int findPointer(int pointerId) {
        for (int i = 0; i < pointerCount; i++) {
            if (pointers[i].id == pointerId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes baseMatrix combined with transform; preConcat makes transform apply to points first.
     */
    public void getMatrix(Matrix mat) {
        mat.set(baseMatrix);
        mat.preConcat(this.transform);
    }

    /**
     * Static buffer shared by every caller of mapPoint across all instances.
     */
    static float[] mapBuf = new float[2];
    public static void mapPoint(Matrix mat, Vector2 vec) {
        mapBuf[0] = vec.x;
        mapBuf[1] = vec.y;
        mat.mapPoints(mapBuf);
        vec.x = mapBuf[0];
        vec.y = mapBuf[1];
    }
    
    static Vector2 scratchA = new Vector2();
    static Vector2 scratchB = new Vector2();

    /**
     * Length of the unit x vector after mapping through the matrix.
     */
    public static float computeScale(Matrix mat) {
        // Maps (0,0) and (1,0) and measures their distance; e.g. a matrix scaling by 2 gives (0,0)
        // and (2,0), hence 2. Translation moves both points equally and so drops out.
        scratchA.set(0, 0);
        scratchB.set(1, 0);
        mapPoint(mat, scratchA);
        mapPoint(mat, scratchB);
        scratchA.subtract(scratchB);
        return scratchA.length();
    }

    static float[] pointBuf = new float[2];
    float[] tmpPt = new float[2];
    
    
}

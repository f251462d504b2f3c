/*
 * Holds one tracked touch pointer: its id (-1 when the slot is free), its positions, its
 * MotionEvent state and an active flag. PointerTracker keeps sixteen of these as reusable slots.
 */
package com.selverel.libs.stabilizer;

import com.selverel.geometry.Vector2;

public class Pointer {

    Vector2 startPoint;
    Vector2 currentPoint;
    int state;
    int id;
    boolean active;

    public Pointer() {
        startPoint = new Vector2();
        currentPoint = new Vector2();
        active = false;
        reset();
    }

    public void copyFrom(Pointer ptr) {
        startPoint.setFrom(ptr.startPoint);
        currentPoint.setFrom(ptr.currentPoint);
        id = ptr.id;
        state = ptr.state;
    }

    public void reset() {
        id = -1;
        active = false;
    }
}

/*
 * Callback receiving each drag offset from DragGesture, measured from the drag start.
 */
package com.selverel.libs.stabilizer;

import com.selverel.geometry.Vector2;

public interface DragUpdateListener {

    public void onDragMove(DragGesture sender, Vector2 drag);
}

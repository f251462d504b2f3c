/*
 * Callback through which DragGesture reports that a drag has started or restarted.
 */
package com.selverel.libs.stabilizer;

public interface DragBeginListener {

    public void onDragBegin(DragGesture sender);
}

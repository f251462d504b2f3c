/*
 * Callback through which RotateGesture reports that a new rotation reference was taken.
 */
package com.selverel.libs.stabilizer;

public interface RotateBeginListener {

    public void onRotateBegin(RotateGesture sender);
}

/*
 * Callback receiving each rotation angle in radians, cumulative from the reference, together with
 * its pivot.
 */
package com.selverel.libs.stabilizer;

import com.selverel.geometry.Vector2;

public interface RotateUpdateListener {

    public void onRotateMove(RotateGesture sender, double theta, Vector2 center);
}

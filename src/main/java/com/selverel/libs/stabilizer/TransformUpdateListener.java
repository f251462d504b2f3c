/*
 * Callback receiving GestureController's full current translation, scale, rotation and pivot on
 * each update.
 */
package com.selverel.libs.stabilizer;

import com.selverel.geometry.Vector2;

public interface TransformUpdateListener {
	public void onTransformUpdated(GestureController sender, Vector2 drag, double scale, double rotation, Vector2 center);
}

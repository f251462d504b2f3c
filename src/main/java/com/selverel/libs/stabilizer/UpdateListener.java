/*
 * Callback a Stabilizer invokes with the current pinch scale and baseline centroid.
 */
package com.selverel.libs.stabilizer;

import com.selverel.geometry.Vector2;

public interface UpdateListener {
	
	public void onUpdate(Stabilizer s, double scale, Vector2 centroid);

}

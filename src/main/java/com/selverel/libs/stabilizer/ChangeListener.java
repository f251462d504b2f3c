/*
 * Callback a Stabilizer invokes whenever it rebuilds its pinch baseline.
 */
package com.selverel.libs.stabilizer;

public interface ChangeListener {
	public void onChanged(Stabilizer s);
}

/*
 * Callback told when GestureController resets its transform to identity.
 */
package com.selverel.libs.stabilizer;

public interface TransformListener {

    public void onTransformChanged(GestureController sender);
}

/*
 * Callback that ReloadableBitmapDrawable invokes each time requestLoad starts a new load.
 */
package com.selverel.libs.display;

public interface DrawableCallback {
	public void onLoadRequested(ReloadableBitmapDrawable drawable);
}

/*
 * Strategy for finding the ReloadableBitmapDrawable a view shows, or null.
 */
package com.selverel.libs.display;

import android.view.View;

public interface DrawableLocator {
	ReloadableBitmapDrawable findDrawable(View view);
}

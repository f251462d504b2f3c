/*
 * Locator that returns an ImageView's drawable only when it is itself a ReloadableBitmapDrawable;
 * layered drawables are left to LayerDrawableLocator, and non-ImageViews yield null.
 */
package com.selverel.libs.display;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class ImageViewLocator implements DrawableLocator {
	@Override
	public ReloadableBitmapDrawable findDrawable(View child) {
		ReloadableBitmapDrawable result = null;

		if (child instanceof ImageView) {
			ImageView iv = (ImageView) child;
			Drawable drawable = iv.getDrawable();
			if (drawable instanceof ReloadableBitmapDrawable)
				result = (ReloadableBitmapDrawable) drawable;
		}

		return result;
	}
}

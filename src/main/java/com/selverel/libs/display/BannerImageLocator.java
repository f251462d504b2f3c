/*
 * Locator that, for a BannerImage view, unwraps its drawable with
 * ReloadableBitmapDrawable.fromDrawable; any other view yields null, so findForView tries the next
 * locator.
 */
package com.selverel.libs.display;

import android.view.View;

import com.selverel.libs.widget.BannerImage;

final class BannerImageLocator implements DrawableLocator {
	@Override
	public ReloadableBitmapDrawable findDrawable(View child) {
		ReloadableBitmapDrawable result = null;
		if (child instanceof BannerImage) {
			BannerImage bi = (BannerImage) child;
			result = ReloadableBitmapDrawable.fromDrawable(bi.getDrawable());
		}
		return result;
	}
}

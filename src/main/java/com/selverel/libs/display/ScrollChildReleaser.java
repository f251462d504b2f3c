/*
 * DrawableCallback that, whenever any drawable it is attached to requests a load, releases the
 * hidden reloadable drawables under the scroll content it was built with.
 */
package com.selverel.libs.display;

import android.view.ViewGroup;

final class ScrollChildReleaser implements DrawableCallback {
	final ViewGroup scrollView;

	ScrollChildReleaser(ViewGroup scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onLoadRequested(ReloadableBitmapDrawable drawable) {
		ReloadableBitmapDrawable.releaseScrollChildren(scrollView);
	}
}

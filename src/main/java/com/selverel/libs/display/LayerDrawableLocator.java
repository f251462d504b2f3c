/*
 * Locator that looks inside an ImageView's LayerDrawable for a ReloadableBitmapDrawable layer; it
 * returns null when the view isn't an ImageView, its drawable isn't layered, or no layer
 * qualifies.
 */
package com.selverel.libs.display;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

final class LayerDrawableLocator implements DrawableLocator {
	@Override
	public ReloadableBitmapDrawable findDrawable(View child) {
		ReloadableBitmapDrawable result = null;
		if (child instanceof ImageView) {
			ImageView iv = (ImageView) child;
			Drawable drawable = iv.getDrawable();
			if (drawable instanceof LayerDrawable) {
				LayerDrawable rbd = (LayerDrawable) drawable;
				// Layers are scanned from index 0 and the first match wins, so any later
				// reloadable layers are ignored; nested LayerDrawables are not searched.
				for (int i = 0; i < rbd.getNumberOfLayers(); i++) {
					Drawable rr = rbd.getDrawable(i);
					if (rr instanceof ReloadableBitmapDrawable) {
						result = (ReloadableBitmapDrawable) rr;
						break;
					}
				}
			}
		}
		return result;
	}
}

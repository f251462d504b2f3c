/*
 * Callbacks a new-photo layout makes once a photo bitmap is loaded or a face model is selected.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

import com.selverel.superstar.model.FaceModel;

public interface NewPhotoListener {
	public abstract void onPhotoLoaded(NewPhotoLayout sender, Bitmap bitmap);
	public abstract void onModelSelected(NewPhotoLayout sender, FaceModel model);
}

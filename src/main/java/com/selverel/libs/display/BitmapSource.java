package com.selverel.libs.display;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Base decodes nothing and reports zero size. size is the drawable's targetSize.
 */
public class BitmapSource {

	// base source; subclasses decode the bitmap and report its size

	public Bitmap decodeBitmap(int size) throws IOException {
		return null;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}
}

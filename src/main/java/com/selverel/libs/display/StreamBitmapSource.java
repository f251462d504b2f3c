/*
 * BitmapSource backed by an ImageSource, with both decoding and bounds reading done through
 * ImageLoader. The bounds are read once on the first getWidth or getHeight call and cached in
 * options.
 */
package com.selverel.libs.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selverel.core.ImageLoader;
import com.selverel.core.ImageSource;

import java.io.IOException;

public class StreamBitmapSource extends BitmapSource {
	Bitmap.Config config;
	ImageSource stream;

	public StreamBitmapSource(ImageSource rstream) {
		// A null config is passed on unchanged to ImageLoader.decodeSource on every decode.
		config = null;

		// A null stream is rejected here, so decodeBitmap and ensureOptions never see one.
		if (rstream == null)
			throw new NullPointerException("rstream is null");

		stream = rstream;
	}

	@Override
	public Bitmap decodeBitmap(int size) throws IOException {
		return ImageLoader.decodeSource(stream, config, size);
	}

	/**
	 * Stays null until the first size query and is reused by every later one.
	 */
	BitmapFactory.Options options = null;

	public void ensureOptions() {
		if (options == null)
			options = ImageLoader.readBounds(stream);
	}

	@Override
	public int getWidth() {
		ensureOptions();
		return options.outWidth;
	}

	@Override
	public int getHeight() {
		ensureOptions();
		return options.outHeight;
	}
}

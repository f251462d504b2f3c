package com.selverel.libs.display;

import android.graphics.Bitmap;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Runs on the loader thread. The weak reference keeps a queued load from holding the drawable
 * alive.
 */
class BitmapLoader implements Runnable {

	WeakReference drawableRef;

	public void setDrawable(ReloadableBitmapDrawable drawable) {
		drawableRef = new WeakReference(drawable);
	}

	@Override
	public void run() {
		ReloadableBitmapDrawable drawable = (ReloadableBitmapDrawable) drawableRef
				.get();

		if (drawable != null) {
			loadBitmap();
		}
	}

	ReloadableBitmapDrawable getDrawable() {
		return (ReloadableBitmapDrawable) drawableRef.get();
	}

	public void loadBitmap() {
		Bitmap bitmap = null;

		ReloadableBitmapDrawable drawable = getDrawable();

		if (drawable != null) {
			int size = 0;

			// check loading criteria between the 2 threads
			synchronized (drawable) {
				// not being demanded so get outta here
				if (!drawable.loading)
					return;

				// not drawn since the request, so skip loading
				if (!drawable.drawn) {
					drawable.loading = false;
					return;
				}

				// already has a bitmap, abandon update
				if (drawable.bitmap != null) {
					drawable.loading = false;
					return;
				}

				size = drawable.targetSize;
			}

			try {
				// Counted off the lock, on the loader thread.
				ReloadableBitmapDrawable.loadCount++;
				bitmap = drawable.source.decodeBitmap(size);
			} catch (IOException e) {
				// decoding failed, clear the pending load
				drawable = getDrawable();
				if (drawable != null) {
					synchronized (drawable) {
						drawable.bitmap = null;
						drawable.loading = false;
					}
				}
			} catch (OutOfMemoryError e) {
				// decoding failed, clear the pending load
				drawable = getDrawable();
				if (drawable != null) {
					synchronized (drawable) {
						drawable.bitmap = null;
						drawable.loading = false;
					}
				}
			}

			// the drawable may have been collected while decoding
			drawable = getDrawable();
			if ((bitmap != null) && (drawable != null)) {
				boolean redraw = true;
				synchronized (drawable) {
					// if size not fixed, accept as intrinsic
					if (!drawable.sizeFixed) {
						drawable.intrinsicWidth = bitmap.getWidth();
						drawable.intrinsicHeight = bitmap.getHeight();
					}

					// only keep it if it is still being drawn
					if (drawable.drawn)
						drawable.bitmap = bitmap;
					else {
						bitmap.recycle();
						redraw = false;
					}
					// Cleared so the next load needs a fresh draw first.
					drawable.drawn = false;
				}

				if (redraw) {
					// spread the invalidates on the ui thread
					drawable.scheduled = true;
					ReloadableBitmapDrawable.mainHandler.postDelayed(
							drawable.invalidateTask,
							ReloadableBitmapDrawable.random.nextInt(50) + 1);
					drawable.loading = false;
				} else {
					synchronized (drawable) {
						drawable.loading = false;
					}
				}
			}
		}
	}
}

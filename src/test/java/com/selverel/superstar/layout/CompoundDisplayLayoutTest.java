/*
 * Builds a CompoundDisplayLayout in a bare activity, sizes it 200x240 and renders drawLayers into
 * a fresh bitmap after each added layer: an addon from assets, the frame that clearPhotos brings,
 * a sticky note and a crayon stroke. Each render must differ from the one before, which needs
 * native graphics so that the pixels are real.
 */
package com.selverel.superstar.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selverel.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** drawLayers puts every overlay layer (addons, frames, notes, crayon marks) on the final image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompoundDisplayLayoutTest {

	/**
	 * A new bitmap on every call, so earlier renders stay intact as the references that sameAs
	 * compares against.
	 */
	static Bitmap layers(CompoundDisplayLayout layout) {
		Bitmap image = Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888);
		layout.drawLayers(new Canvas(image));
		return image;
	}

	static void touch(CompoundDisplayLayout layout, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Events go straight to crayonCanvas rather than through the layout's own dispatch; down
		// time and event time are both now.
		layout.crayonCanvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void eachLayerReachesTheFinalImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.setContext(activity);
		CompoundDisplayLayout layout = new CompoundDisplayLayout(activity);
		activity.setContentView(layout);
		layout.resize(200, 240);
		// The idle lets the layout pass run, so getWidth and getHeight are set before the stroke
		// is placed from them.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap before = layers(layout);

		layout.loadImage("asset://addons/gems/gem1.png");
		Bitmap addon = layers(layout);
		assertFalse(addon.sameAs(before));

		assertFalse(layout.hasPhotos());
		layout.clearPhotos();
		assertTrue(layout.hasPhotos());
		Bitmap frame = layers(layout);
		assertFalse(frame.sameAs(addon));

		layout.addStickynote(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), "", "note");
		Bitmap note = layers(layout);
		assertFalse(note.sameAs(frame));

		layout.setCurrentMode(LayoutMode.CRAYON);
		layout.setStealSingleTouch(true);
		layout.setBrush(16, Color.RED);
		// The stroke starts at the centre and moves 5 px right and 3 px down per step, so it ends
		// 50, 30 from where it started.
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		touch(layout, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			touch(layout, MotionEvent.ACTION_MOVE, x + 5 * i, y + 3 * i);
		touch(layout, MotionEvent.ACTION_UP, x + 50, y + 30);
		assertFalse(layers(layout).sameAs(note));
	}
}

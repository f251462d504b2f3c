/*
 * Uses a 400x400 ItemDisplay with an identity transform. NATIVE graphics mode gives real bitmap
 * pixels and matrix maths. touch adds 20 ms per event and returns whether onTouch consumed it.
 * item adds an opaque red bitmap and translates it, so its bounds are (x, y, x + width, y +
 * height).
 */
package com.selverel.libs.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selverel.core.AppConfig;
import com.selverel.geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Movable items: which touches hit an item, one-finger drags and the close handle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemDisplayTest {
	ItemDisplay display;
	long time;

	@Before
	public void display() {
		AppConfig.setContext(RuntimeEnvironment.getApplication());
		display = new ItemDisplay(RuntimeEnvironment.getApplication().getResources());
		display.setViewSize(400, 400);
		display.setTransform(new Matrix());
		display.setActive(true);
	}

	boolean touch(int action, float x, float y) {
		time += 20;
		return display.onTouch(null, MotionEvent.obtain(0, time, action, x, y, 0));
	}

	/** A width x height opaque item placed with its top left corner at (x, y). */
	DisplayItem item(int width, int height, float x, float y) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		DisplayItem item = display.addItem(b);
		Matrix m = new Matrix();
		m.setTranslate(x, y);
		item.setMatrix(m);
		return item;
	}

	static RectF bounds(DisplayItem item) {
		RectF r = new RectF();
		item.mapBounds(r);
		return r;
	}

	@Test
	public void hitsOnlyPixelsMoreThanQuarterOpaqueInsideTheBitmap() {
		Bitmap b = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		// Pixel x gets alpha alphas[x], so 63 sits just at the cut-off and 64 just above it.
		int[] alphas = {0, 63, 64, 255};
		for (int x = 0; x < 4; x++)
			b.setPixel(x, 0, Color.argb(alphas[x], 255, 0, 0));
		// Bounds 4 wide over a 4-wide bitmap give scale 1, so view and bitmap coordinates match.
		DisplayItem item = new DisplayItem(display, b, new RectF(0, 0, 4, 1));
		boolean[] hits = new boolean[6];
		// Centres from x = -0.5 to 4.5 test both outside edges as well as each pixel.
		for (int x = -1; x < 5; x++)
			hits[x + 1] = item.hitTest(new Vector2(x + 0.5f, 0.5f));
		assertEquals("[false, false, false, true, true, false]", java.util.Arrays.toString(hits));
		// handles take every point of their box
		item.setPixelHitTest(false);
		assertTrue(item.hitTest(new Vector2(0.5f, 0.5f)));
	}

	@Test
	public void oneFingerDragsTheItemUnderTheTouchThroughTransparentParts() {
		// lower covers 190 to 210 on both axes. The hole in upper covers view 160 to 240, so (200,
		// 200) falls through it onto lower.
		DisplayItem lower = item(20, 20, 190, 190);
		Bitmap ring = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		ring.eraseColor(Color.BLUE);
		for (int y = 60; y < 140; y++)
			for (int x = 60; x < 140; x++)
				ring.setPixel(x, y, Color.TRANSPARENT);
		DisplayItem upper = display.addItem(ring);
		Matrix m = new Matrix();
		m.setTranslate(100, 100);
		upper.setMatrix(m);

		// through the hole of the upper item onto the lower one
		assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 200));
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, 200 + 4 * i, 200 + 2 * i);
		touch(MotionEvent.ACTION_UP, 220, 210);
		assertEquals(new RectF(210, 200, 230, 220), bounds(lower));
		// upper is unchanged, so the drag moved only the item under the touch.
		assertEquals(new RectF(100, 100, 300, 300), bounds(upper));

		// a touch on no item is left to the views beneath
		assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
		touch(MotionEvent.ACTION_UP, 20, 20);
		assertEquals(new RectF(210, 200, 230, 220), bounds(lower));
	}

	@Test
	public void closeHandleRemovesTheSelectedItemWhenLiftedOnIt() {
		// The first item covers x 50 to 150 and y 150 to 250; the second covers x 250 to 350.
		item(100, 100, 50, 150);
		DisplayItem second = item(100, 100, 250, 150);
		List<Integer> removed = new ArrayList<>();
		display.setRemoveListener((d, index) -> removed.add(index));
		// the first item is selected; its close handle sits on its top right corner
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		// The touch point sits half the handle's height above the first item's top right corner
		// (150, 150).
		float x = 150, y = 150 - display.closeHandle.getDisplayHeight() / 2;

		// pressed, then slid off before lifting: kept
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y + 60);
		touch(MotionEvent.ACTION_UP, x, y + 60);
		assertEquals(2, display.getItemCount());

		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(1, display.getItemCount());
		assertEquals(second, display.getItem(0));
		// The listener receives the removed item's index, 0, and the second item moves up to index
		// 0.
		assertEquals(List.of(0), removed);
	}
}

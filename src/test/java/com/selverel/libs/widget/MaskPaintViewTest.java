/*
 * Paints on a MaskPaintView with synthetic events built by OverlaysTest.event from a time, an
 * action and x, y pairs, one pair per pointer. stroke sends a down, eight evenly spaced moves and
 * an up along one row. painted counts the pixels of one column that are not zero.
 */
package com.selverel.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.selverel.superstar.OverlaysTest;

/** Crayon strokes on the mask: one finger paints in the brush colour and size, the eraser clears. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskPaintViewTest {
	MaskPaintView view;
	long time;

	void touch(int action, float... xy) {
		time += 20;
		view.onTouchEvent(OverlaysTest.event(time, action, xy));
	}

	void stroke(float x0, float x1, float y) {
		touch(MotionEvent.ACTION_DOWN, x0, y);
		for (int i = 1; i <= 8; i++)
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y);
		touch(MotionEvent.ACTION_UP, x1, y);
	}

	/** Painted pixels of column x between rows y0 and y1. */
	int painted(int x, int y0, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			n += view.getBitmap().getPixel(x, y) != 0 ? 1 : 0;
		return n;
	}

	/** A zoomable square view of the given side, painting red at the given brush size. */
	void redBrush(int side, int size) {
		view = new MaskPaintView(RuntimeEnvironment.getApplication());
		view.resize(side, side);
		view.setZoomEnabled(true);
		view.setBrushColor(Color.RED);
		view.setBrushSize(size);
	}

	@Test
	public void strokesPaintInBrushColourAndSizeAndTheEraserClears() {
		// A 100x100 view with a 10 px brush: a stroke along y = 30 should fill about rows 25 to 35
		// of column 50.
		redBrush(100, 10);
		stroke(10, 90, 30);
		touch(MotionEvent.ACTION_DOWN, 20, 70);
		touch(MotionEvent.ACTION_UP, 20, 70);
		Bitmap mask = view.getBitmap();
		assertEquals(Color.RED, mask.getPixel(50, 30));
		// The band of painted rows must be 10 thick, give or take 1.
		assertEquals(10, painted(50, 15, 45), 1);
		assertEquals("a tap paints a dot", Color.RED, mask.getPixel(20, 70));
		// A stroke of only a down, one move and an up must still paint between its ends.
		touch(MotionEvent.ACTION_DOWN, 10, 55);
		touch(MotionEvent.ACTION_MOVE, 90, 55);
		touch(MotionEvent.ACTION_UP, 90, 55);
		assertEquals("a short stroke paints", Color.RED, mask.getPixel(50, 55));

		view.setErase(true);
		// A 20 px eraser reaches 10 px either side of y = 30, covering the 10 px red band; the dot
		// at y = 70 is far beyond its reach.
		view.setBrushSize(20);
		stroke(10, 90, 30);
		assertEquals(0, painted(50, 15, 45));
		assertEquals("the dot off the eraser's path stays", Color.RED, mask.getPixel(20, 70));

		// two fingers move the view instead of painting
		view.setErase(false);
		touch(MotionEvent.ACTION_DOWN, 10, 85);
		// The pointer index 1 is shifted into the action, as MotionEvent encodes it for a second
		// finger.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 85, 20, 85);
		for (int x = 20; x <= 80; x += 10)
			touch(MotionEvent.ACTION_MOVE, x, 85, x + 10, 85);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 85, 90, 85);
		touch(MotionEvent.ACTION_UP, 80, 85);
		// Column 50 is crossed by both fingers during the moves, but none of its rows from 70 to
		// 100 may be painted.
		assertEquals(0, painted(50, 70, 100));
	}

	@Test
	public void aHairpinTurnPaintsNoLoopBesideTheStroke() {
		// A 300x300 view with a 2 px brush; the path runs out along y = 100 to x = 220, then
		// doubles back below the line.
		redBrush(300, 2);
		// out along y = 100, then sharply back below it
		touch(MotionEvent.ACTION_DOWN, 20, 100);
		float[] xy = { 120, 100, 220, 100, 120, 130, 20, 160, 20, 200 };
		for (int i = 0; i < xy.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(MotionEvent.ACTION_UP, 20, 200);
		// Column 160 lies on the outward leg, so rows 96 to 104 must contain paint.
		assertTrue("the stroke reaches towards the turn", painted(160, 96, 104) > 0);
		int above = 0;
		for (int x = 130; x < 200; x++)
			above += painted(x, 88, 97);
		// Rows 88 to 96 lie just above the outward leg, across x 130 to 199, and must stay clear,
		// so smoothing at the turn must not swing above the line.
		assertEquals(0, above);
	}
}

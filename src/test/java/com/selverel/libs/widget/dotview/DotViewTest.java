/*
 * Draws one closed square curve through a matrix and a scale, then drags one of its corners by
 * touch. The two factors combine as 0.5 times 4, so each original pixel shows as 2 view pixels,
 * offset by (10, 20).
 */
package com.selverel.libs.widget.dotview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selverel.core.AppConfig;
import com.selverel.geometry.Vector2d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Curve points stay in the model's original pixels; the broadcast matrix places the loaded image
 * and setScale the loaded-vs-original scale: drawing and touches both go through the two.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DotViewTest {

	@Test
	public void aTouchWhereAPointIsShownDragsItInModelPixels() {
		AppConfig.setContext(RuntimeEnvironment.getApplication());
		DotView view = new DotView(RuntimeEnvironment.getApplication());
		// Layout gives the view its 300x300 area for drawing and touches.
		view.layout(0, 0, 300, 300);
		Vector2d[] square = { new Vector2d(10, 10), new Vector2d(60, 10), new Vector2d(60, 60), new Vector2d(10, 60) };
		view.addCurve(square, 0, 4, true);
		Matrix loadedToView = new Matrix();
		loadedToView.setScale(4, 4);
		loadedToView.postTranslate(10, 20);
		view.setInnerTransformMatrix(loadedToView);
		view.setScale(0.5);

		// original (x, y) is shown at (2x + 10, 2y + 20): the fill lies inside the shown square only
		Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		// (80, 90) maps back to original (35, 35), the centre of the square; (150, 160) maps back
		// to (70, 70), outside it.
		assertEquals(0x32, Color.alpha(shown.getPixel(80, 90)));
		assertEquals(0, Color.alpha(shown.getPixel(150, 160)));

		// point (60, 60) is shown at (130, 140); 20 and 40 screen px are 10 and 20 model px
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 130, 140, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 160, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 150, 180, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 180, 0));
		Vector2d[] points = view.getCurvePoints(0);
		assertEquals("Vector(70.0, 80.0)", points[2].toString());
		// Point 0 is unchanged, so only the point under the touch moved.
		assertEquals("Vector(10.0, 10.0)", points[0].toString());
	}
}

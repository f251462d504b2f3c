/*
 * Draws a two-dot ScrollBubbleView with native graphics and reads the pixel at the centre of each
 * dot.
 */
package com.selverel.superstar.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollBubbleViewTest {

	@Test
	public void opaqueColoursAreTakenForTheDots() {
		ScrollBubbleView bubbles = new ScrollBubbleView(RuntimeEnvironment.getApplication(), null);
		bubbles.setNumberOfBubbles(2);
		bubbles.setColors(0xFFFF0000, 0xFF0000FF);
		// layout gives the view its 60x20 size without a parent: two 30 px slots centre the dots
		// at 15 and 45, y 10 is mid-height, and opaque colours leave the pixels unblended.
		bubbles.layout(0, 0, 60, 20);
		Bitmap out = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
		bubbles.draw(new Canvas(out));
		// dots at x 15 (current) and 45
		assertEquals(0xFFFF0000, out.getPixel(15, 10));
		assertEquals(0xFF0000FF, out.getPixel(45, 10));
	}
}

/*
 * Draws a 10x10 red bitmap through GravityBitmapDrawable into 200x200 bounds, with native graphics
 * so that real pixels can be read.
 */
package com.selverel.superstar.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GravityBitmapDrawableTest {

	@Test
	public void centredImageLeavesHopRoomAboveAndReachesTheBottom() {
		Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		GravityBitmapDrawable drawable = new GravityBitmapDrawable(red);
		// 200 px bounds: 30 px hop room, a 170 px square image
		drawable.setBounds(0, 0, 200, 200);
		Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(out));
		// The image top is at 30 and 30 + 170 = 200, so row 28 is still transparent (0), while row
		// 32 and the last row, 199, are red; centred, the image spans x 15 to 185.
		assertEquals(0, out.getPixel(100, 28));
		assertEquals(Color.RED, out.getPixel(100, 32));
		assertEquals(Color.RED, out.getPixel(100, 199));
	}
}

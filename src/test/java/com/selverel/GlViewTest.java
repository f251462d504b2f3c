/*
 * Builds a glView in a started activity and reads, through its ShadowGlView shadow, the arguments
 * recorded for its native calls. A DOWN followed by a CANCEL must reach jniTouchEnd, and the
 * view's stored x for the first pointer must go back to -1.
 */
package com.selverel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.selverel.shadows.ShadowGlView;
import com.selverel.superstar.OverlaysTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

/** Touches reach the renderer; a gesture a parent takes over (cancelled) ends them there too. */
@RunWith(RobolectricTestRunner.class)
public class GlViewTest {

	@Test
	public void aCancelledGestureEndsItsTouches() {
		glView view = new glView(Robolectric.buildActivity(Activity.class).setup().get());
		ShadowGlView renderer = Shadow.extract(view);
		view.onTouchEvent(OverlaysTest.event(0, MotionEvent.ACTION_DOWN, 10, 20));
		view.onTouchEvent(OverlaysTest.event(20, MotionEvent.ACTION_CANCEL, 12, 20));
		// held maps a native method name to the arguments recorded for that call.
		assertEquals(0, renderer.held.get("jniTouchEnd")[3]);
		assertEquals(-1, view.oldX[0], 0);
	}
}

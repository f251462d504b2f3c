/*
 * Tests FadeDrawable with a ColorDrawable inside and Robolectric's paused main looper as the
 * clock: idle(ms) moves that clock on and runs whatever falls due. The first test shows that
 * frames the wrapped drawable schedules or cancels reach the callback set on the wrapper. The
 * second shows that a requested fade-out calls the listener once, ends idle and stays finished.
 */
package com.selverel.superstar.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrapper around the launch logo: the wrapped drawable's frames and the fade out. */
@RunWith(RobolectricTestRunner.class)
public class FadeDrawableTest {

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void aScheduledFrameRunsOnceAndUnschedulingCancelsIt() {
		ColorDrawable wrapped = new ColorDrawable(Color.RED);
		FadeDrawable fade = new FadeDrawable();
		fade.setDrawable(wrapped);
		Handler host = new Handler(Looper.getMainLooper());
		// Only the wrapper gets a callback, so the wrapped drawable's scheduleSelf can reach the
		// handler only through FadeDrawable; who is the handler token, which lets removeCallbacks
		// drop just this drawable's runnables.
		fade.setCallback(new Drawable.Callback() {
			public void invalidateDrawable(Drawable who) {}
			public void scheduleDrawable(Drawable who, Runnable what, long when) { host.postAtTime(what, who, when); }
			public void unscheduleDrawable(Drawable who, Runnable what) { host.removeCallbacks(what, who); }
		});
		int[] runs = { 0 };
		Runnable frame = () -> runs[0]++;
		wrapped.scheduleSelf(frame, SystemClock.uptimeMillis() + 10);
		idle(50);
		assertEquals(1, runs[0]);
		wrapped.scheduleSelf(frame, SystemClock.uptimeMillis() + 10);
		// Cancelled before its 10 ms are up, so the count must still be 1 after the next 50 ms.
		wrapped.unscheduleSelf(frame);
		idle(50);
		assertEquals(1, runs[0]);
	}

	@Test
	public void aFinishedFadeOutIsNotRestartedAndReportsOnce() {
		ColorDrawable wrapped = new ColorDrawable(Color.RED);
		FadeDrawable fade = new FadeDrawable();
		fade.setDrawable(wrapped);
		fade.setBounds(0, 0, 10, 10);
		int[] finished = { 0 };
		fade.listener = d -> finished[0]++;
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		fade.requestFinish();
		fade.draw(canvas);
		// 2100 ms is taken to outlast the fade; the draw after it is where the end gets reported.
		idle(2100);
		fade.draw(canvas);
		assertEquals(1, finished[0]);
		fade.draw(canvas);
		assertTrue(fade.isIdle());
		// Another 2100 ms and a draw must neither start the fade again nor call the listener a
		// second time.
		idle(2100);
		fade.draw(canvas);
		assertEquals(1, finished[0]);
	}
}

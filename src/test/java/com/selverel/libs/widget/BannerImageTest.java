/*
 * Measures a 50x50 bitmap under mixed exact and at-most specs, then checks that a one-shot
 * animation started before the banner is attached still plays. The at-most side stays at its 100
 * cap instead of following the square's aspect ratio to 400.
 */
package com.selverel.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View.MeasureSpec;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner: a side the parent caps keeps its cap, and an animation may start before the banner is shown. */
@RunWith(RobolectricTestRunner.class)
public class BannerImageTest {

	@Test
	public void aCappedSideKeepsItsCapAndFramesWaitUntilShown() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BannerImage banner = new BannerImage(activity);
		Bitmap square = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		banner.setImageBitmap(square);
		// exactly asks for 400 px; atMost allows up to 100 px.
		int exactly = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), atMost = MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST);
		banner.measure(exactly, atMost);
		assertEquals(400, banner.getMeasuredWidth());
		assertEquals(100, banner.getMeasuredHeight());
		banner.measure(atMost, exactly);
		// Swapping the specs swaps the results, so neither axis is given priority.
		assertEquals(100, banner.getMeasuredWidth());
		assertEquals(400, banner.getMeasuredHeight());

		AnimationDrawable frames = new AnimationDrawable();
		BitmapDrawable second = new BitmapDrawable(activity.getResources(), square);
		frames.addFrame(new BitmapDrawable(activity.getResources(), square), 10);
		frames.addFrame(second, 10);
		frames.setOneShot(true);
		banner.setImageDrawable(frames);
		// The animation starts before the banner is attached to a window.
		frames.start();
		activity.setContentView(banner);
		// 50 ms covers both 10 ms frames, and being one-shot, the animation stays on the second
		// frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertSame(second, frames.getCurrent());
	}
}

/*
 * Robolectric tests of start-up. The first launches MainActivity through Launcher.start() and
 * checks the main screen, what the GL view's shadow recorded of the jni calls that hand a model to
 * the renderer, and that an AdView sits in the ad container. The second puts an IOLogoView with no
 * logo into a bare activity and checks three things: its LogoAnimationListener hears show and then
 * hide, in that order and once each, and the view then leaves its parent.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.selverel.shadows.ShadowGlView;
import com.selverel.shadows.ShadowSuperStarGLView;
import com.selverel.superstar.widget.IOLogoView;
import com.selverel.superstar.widget.LogoAnimationListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnMainWithPublicModelZero() throws Exception {
		MainActivity activity = Launcher.start();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ss_btn_newphoto).getVisibility());
		assertEquals(EditStage.MAIN, activity.screenState);

		// Shadow.extract gives the ShadowSuperStarGLView behind glView, so the values passed to
		// the jni methods can be read without native code; the first value held for
		// jniSetIsPublicModel is expected to be 1.
		ShadowSuperStarGLView renderer = Shadow.extract(activity.glView);
		assertNotNull(renderer.bitmap("jniSetModelBitmap"));
		assertEquals(1, renderer.held.get("jniSetIsPublicModel")[0]);
		// Each face point reaches the renderer as its own jniSetFacePoint( line logged under
		// ShadowGlView.TAG, so 25 lines mean 25 points, the count the model tests use.
		long facePoints = ShadowLog.getLogsForTag(ShadowGlView.TAG).stream().filter(l -> l.msg.startsWith("jniSetFacePoint(")).count();
		assertEquals(25, facePoints);

		ViewGroup ads = activity.findViewById(R.id.ss_admob);
		boolean banner = false;
		// Every child is checked and |= keeps a hit once found; the AdView stub starts GONE, so
		// only its presence is tested, not its visibility.
		for (int i = 0; i < ads.getChildCount(); i++)
			banner |= ads.getChildAt(i) instanceof AdView;
		assertTrue(banner);
	}

	@Test
	public void logoViewWithoutALogoStillShowsAndHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IOLogoView logo = new IOLogoView(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(logo);
		StringBuilder told = new StringBuilder();
		logo.listener = new LogoAnimationListener() {
			public void onLogoHide(IOLogoView v) { told.append("hide "); }
			public void onLogoShow(IOLogoView v) { told.append("show "); }
		};
		logo.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		logo.onInitDone();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("show hide ", told.toString());
		assertNull(logo.getParent());
	}
}

package com.selverel.superstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.selverel.shadows.ShadowGlView;
import com.selverel.shadows.ShadowSuperStarGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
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

		ShadowSuperStarGLView renderer = Shadow.extract(activity.glView);
		assertNotNull(renderer.bitmap("jniSetModelBitmap"));
		assertEquals(1, renderer.held.get("jniSetIsPublicModel")[0]);
		long facePoints = ShadowLog.getLogsForTag(ShadowGlView.TAG).stream().filter(l -> l.msg.startsWith("jniSetFacePoint(")).count();
		assertEquals(25, facePoints);

		ViewGroup ads = activity.findViewById(R.id.ss_admob);
		boolean banner = false;
		for (int i = 0; i < ads.getChildCount(); i++)
			banner |= ads.getChildAt(i) instanceof AdView;
		assertTrue(banner);
	}
}

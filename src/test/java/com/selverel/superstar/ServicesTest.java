/*
 * Launches MainActivity with no ad on offer and checks that crash reporting is set up, that
 * analytics records session and menu events in FlurryAgent.events, and that the banner stays
 * hidden. A pause, stop, restart, start and resume cycle must end and restart the session, log one
 * missing interstitial and resume the renderer once.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.selverel.shadows.ShadowGlView;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

/** Crash reports, analytics and ads: set up at start, and the app goes on without ads. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void crashReportsAnalyticsAndAdsAreServedAndTheAppGoesOn() throws Exception {
		// FlurryAgent.events is static, so it is cleared first to keep earlier tests' events out
		// of the index checks.
		FlurryAgent.events.clear();
		MainActivity a = Launcher.start();
		assertEquals("http://reports.example/nativemobile/androidapps/ACRA/add.php?id=com.selverel.superstar", ACRA.getConfig().formUri());
		assertEquals("", ACRA.getConfig().formKey());
		assertTrue(ACRA.getErrorReporter() != null);

		assertEquals("session start YOUR_PRIMARY_KEY", FlurryAgent.events.get(0));
		a.findViewById(R.id.ss_btn_gem).performClick();
		assertTrue(FlurryAgent.events.contains("main_menu_selected {menu=gem}"));

		// no banner: the ad view stays hidden and the main screen stays up
		View banner = ((ViewGroup) a.findViewById(R.id.ss_admob)).getChildAt(0);
		assertEquals(View.GONE, banner.getVisibility());
		// Without an ad the screen state must stay on the main stage.
		assertEquals(EditStage.MAIN, a.screenState);

		// leaving and coming back: the session ends and starts again, the restart asks for an
		// interstitial that isn't there, and the renderer goes on
		ShadowLog.clear();
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(a);
		phone.callActivityOnStop(a);
		assertEquals("session end", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
		phone.callActivityOnRestart(a);
		phone.callActivityOnStart(a);
		phone.callActivityOnResume(a);
		// Frames run so the restart's deferred work, such as the interstitial request and the
		// renderer's resume, is logged before counting.
		FinalizeTest.frames(a, 3);
		assertEquals("session start YOUR_PRIMARY_KEY", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
		// Exactly one interstitial request for Restart is logged, since ShadowLog was cleared just
		// before the cycle.
		assertEquals(1, FinalizeTest.logged("ChartboostStandIn", "no interstitial available for Restart"));
		assertEquals(1, FinalizeTest.logged(ShadowGlView.TAG, "jniOnResume()"));
		assertEquals(EditStage.MAIN, a.screenState);
	}
}

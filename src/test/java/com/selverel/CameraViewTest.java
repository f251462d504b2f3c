/*
 * Runs CameraView under Robolectric with a fake camera registered through ShadowCamera.
 * hiddenCameraView builds an activity, declares the camera feature, and attaches the view inside a
 * frame that starts GONE; the listener records any failed start in failed. Time passes only
 * through after, which advances the main looper's clock, so the start delay can be checked just
 * before and just after the one-second mark. camera reads the preview's private camera field by
 * reflection, so tests can check release and previewing state on its shadow.
 */
package com.selverel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.selverel.core.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The camera starts a second after the view is shown, stops when hidden or paused, survives a resized surface, and reports a failed start. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
	/**
	 * Null until onStartFailed runs; JUnit builds a new test instance for each test, so a failure
	 * never carries over between tests.
	 */
	CameraView failed;

	/** A camera view in a hidden frame of the screen. */
	CameraView hiddenCameraView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppConfig.setContext(activity);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		CameraView view = new CameraView(activity);
		view.listener = new CameraListener() {
			public void onCloseRequested() {}
			public void onStartFailed(CameraView cv) { failed = cv; }
			public void onFrame(byte[] data, int width, int height) {}
		};
		FrameLayout parent = new FrameLayout(activity);
		// The parent starts GONE, so nothing is shown until a test makes it visible.
		parent.setVisibility(View.GONE);
		parent.addView(view);
		activity.setContentView(parent);
		return view;
	}

	static void after(int ms) {
		// idleFor moves the paused main looper's clock forward and runs only the tasks that fall
		// due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Camera camera(CameraView view) {
		return ReflectionHelpers.getField(view.preview, "camera");
	}

	@Test
	public void cameraFollowsTheViewsVisibility() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraView view = hiddenCameraView();
		View parent = (View) view.getParent();
		after(2000);
		assertNull(view.preview);

		parent.setVisibility(View.VISIBLE);
		// 900 ms is just short of one second, and the next 200 ms (1100 ms in all) crosses it.
		after(900);
		assertNull(view.preview);
		after(200);
		Camera camera = camera(view);
		assertNotNull(camera);
		assertNotNull(view.findViewById(com.selverel.superstar.R.id.switch_cam));

		parent.setVisibility(View.GONE);
		// Hiding stops the camera at once, with no looper time needed.
		assertNull(view.preview);
		assertTrue(shadowOf(camera).isReleased());

		// hidden again before the second is up: no start
		parent.setVisibility(View.VISIBLE);
		after(500);
		parent.setVisibility(View.GONE);
		// The start that was pending when the view was hidden after 500 ms must not fire later.
		after(2000);
		assertNull(view.preview);

		parent.setVisibility(View.VISIBLE);
		after(1100);
		camera = camera(view);
		// Pause and resume arrive as named signals; pause releases the camera at once, and resume
		// waits out the same delay again.
		view.onSignal(null, "onPause", null);
		assertNull(view.preview);
		assertTrue(shadowOf(camera).isReleased());
		view.onSignal(null, "onResume", null);
		after(1100);
		assertNotNull(view.preview);
		assertNull(failed);
	}

	@Test
	public void aResizedSurfaceKeepsThePreviewRunning() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraView view = hiddenCameraView();
		((View) view.getParent()).setVisibility(View.VISIBLE);
		after(1100);
		// The preview's shadow provides the fake holder through which surface events are sent.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view.preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 720, 960);
		// a layout or orientation change sizes the running surface again
		holder.emitSurfaceChanged(0, 960, 720);
		assertTrue(view.preview.started);
		assertTrue(shadowOf(camera(view)).isPreviewing());
	}

	@Test
	public void aFailedStartIsReported() {
		// No camera info is registered in this test, so the start fails and is reported with the
		// view itself.
		CameraView view = hiddenCameraView();
		View parent = (View) view.getParent();
		parent.setVisibility(View.VISIBLE);
		after(1100);
		assertNull(view.preview);
		assertSame(view, failed);
	}
}

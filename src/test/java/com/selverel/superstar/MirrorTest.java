/*
 * Checks the mirror against Robolectric's camera. The front camera opens first and its preview
 * frames reach the renderer; switching releases one camera and opens the other, and closing
 * releases it and hides the container. previewCamera plays the phone's part by creating and sizing
 * the preview surface, and then reads back the camera the preview holds. A second test starts the
 * mirror with no camera info registered and checks that the loading overlay goes away.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.selverel.shadows.ShadowGlView;
import com.selverel.shadows.ShadowSuperStarGLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The mirror: live camera frames to the renderer, switch and close; a failed start. */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

	@Before
	public void phoneHasACamera() {
		// Sets only the feature flag. Camera infos are added per test, so a test that adds none
		// has no camera to open.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The camera of the running preview, once its surface exists (the phone creates it). */
	static Camera previewCamera(MainActivity a) {
		View preview = a.cameraView.preview;
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// Each registered callback is told the surface exists, then the size change follows, in
		// the order the system calls them.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());
		// Reads the preview's private camera field.
		return ReflectionHelpers.getField(preview, "camera");
	}

	@Test
	public void mirrorSendsCameraFramesToTheRendererAndSwitchesAndCloses() throws Exception {
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Facing 0 is a back camera and 1 a front one, registered under ids 0 and 1.
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		MainActivity a = Launcher.start();
		ShadowSuperStarGLView renderer = Shadow.extract(a.glView);

		a.findViewById(R.id.ss_btn_mirror).performClick();
		assertEquals("Preparing mirror...", ((TextView) a.findViewById(R.id.ss_loading_text)).getText().toString());
		FinalizeTest.until(a, () -> a.cameraView.preview != null);
		assertArrayEquals(new Object[] { 1 }, renderer.held.get("jniShowCamera"));
		// The mirror starts on camera 1, the front one.
		assertEquals(1, a.cameraView.getCameraNumber());
		Camera front = previewCamera(a);
		// A 320×240 NV21 frame is 320·240·3/2 = 115200 bytes. Adding the frame number gives
		// lengths 115201 and 115202, so the two frames' calls can be told apart in the log.
		for (int frame = 1; frame <= 2; frame++)
			shadowOf(front).invokePreviewCallback(new byte[320 * 240 * 3 / 2 + frame]);
		FinalizeTest.until(a, () -> a.loadingView.getVisibility() == View.GONE);
		assertEquals(1, FinalizeTest.logged(ShadowGlView.TAG, "jniUpdateCamera(byte[115201], 320, 240)"));
		assertEquals(1, FinalizeTest.logged(ShadowGlView.TAG, "jniUpdateCamera(byte[115202], 320, 240)"));
		assertEquals(View.GONE, a.loadingView.getVisibility());

		// the renderer's switch button, then the camera view's own
		a.glView.switchCamera();
		// Waits until all three hold together: a new preview, the old camera released, and the
		// flip set to 0.
		FinalizeTest.until(a, () -> a.cameraView.preview != null && shadowOf(front).isReleased() && renderer.held.get("jniCameraFlip")[0].equals(0));
		assertTrue(shadowOf(front).isReleased());
		assertEquals(0, a.cameraView.getCameraNumber());
		assertArrayEquals(new Object[] { 0 }, renderer.held.get("jniCameraFlip"));
		a.cameraView.findViewById(R.id.switch_cam).performClick();
		FinalizeTest.until(a, () -> a.cameraView.preview != null);
		assertEquals(1, a.cameraView.getCameraNumber());
		Camera again = previewCamera(a);

		a.glView.closeCamera();
		// Closing is done when the renderer's show flag goes back to 0.
		FinalizeTest.until(a, () -> renderer.held.get("jniShowCamera")[0].equals(0));
		assertTrue(shadowOf(again).isReleased());
		assertEquals(View.GONE, a.cameraContainer.getVisibility());
		assertArrayEquals(new Object[] { 0 }, renderer.held.get("jniShowCamera"));
		assertFalse(a.findViewById(R.id.ss_btn_mirror).isSelected());
	}

	@Test
	public void aCameraThatFailsToStartDoesNotLeaveTheOverlayUp() throws Exception {
		// No camera info is added in this test.
		MainActivity a = Launcher.start();
		a.findViewById(R.id.ss_btn_mirror).performClick();
		assertEquals(View.VISIBLE, a.loadingView.getVisibility());
		// The overlay must be gone within the 150-frame wait, although no camera frame ever
		// arrives.
		FinalizeTest.until(a, () -> a.loadingView.getVisibility() == View.GONE);
		assertEquals(View.GONE, a.loadingView.getVisibility());
	}
}

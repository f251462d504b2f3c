/*
 * Runs against the local FacePointService, started once for the class. MakeoverClient sends a
 * photo and gets 40 ids, and FaceModel.detectFacePoints turns them into 25 points. An unreachable
 * service makes both give nothing, and detectDefaultFacePoints places points without the network.
 * A blank 300x400 photo is enough, because the service places its ids from the image size alone.
 */
package com.selverel.superstar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.selverel.geometry.Vector2d;
import com.selverel.net.FacePointService;
import com.selverel.net.MakeoverClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face-point service's reply, its failure, and the ids' mapping to the 25 points. */
@RunWith(RobolectricTestRunner.class)
public class FacePointDetectionTest {

	@BeforeClass
	public static void startService() throws Exception {
		FacePointService.start();
	}

	private static Bitmap photo() {
		Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffd0a080);
		return bmp;
	}

	@Test
	public void idsFromTheServiceBecomeTheFacePoints() {
		// For 300x400 the service's face box is 75, 80, 150, 240, and the left eye's centre is 75
		// + 45 = 120, 80 + 91.2; less its half-width of 15, ids 4 and 5 come to 105 and 171.
		int[] ids = MakeoverClient.getInstance().sendBitmapForIds(photo());
		assertEquals(40, ids.length);

		FaceModel model = new FaceModel();
		model.setModelBitmap(photo());
		assertTrue(model.detectFacePoints(model.getModelBitmap()));
		Vector2d[] p = model.facePoints.copy();
		// eyes from ids 4-11 and 12-19
		assertEquals(ids[4], p[0].x, 0);
		assertEquals(ids[5], p[0].y, 0);
		assertEquals(ids[18], p[7].x, 0);
		assertEquals(ids[19], p[7].y, 0);
		// brows sit above their eyes
		assertTrue(p[9].y < p[1].y && p[12].y < p[5].y);
		// six lip points from ids 20-31, the seventh split off the sixth
		assertEquals(ids[20], p[14].x, 0);
		assertEquals(ids[28], p[18].x, 0);
		// The sixth lip pair sits at the lip centre x 150 and y 80 + 187.2 + 12, rounded to 279,
		// so p[20] must lie at y 279, left of x 150.
		assertEquals(ids[31], p[19].y, 0);
		assertEquals(p[19].y, p[20].y, 0);
		assertTrue(p[20].x < p[19].x);
		// inner-mouth points from ids 32-39; all at one spot means a closed mouth
		assertEquals(ids[32], p[21].x, 0);
		assertFalse(model.facePoints.isMouthOpen());
	}

	@Test
	public void anUnreachableServiceAnswersNothing() {
		String port = System.getProperty("http.proxyPort");
		// Port 1 sends the client's proxied request to a port the service does not use; the old
		// port is put back in finally, so later tests reach the service again.
		System.setProperty("http.proxyPort", "1");
		try {
			assertNull(MakeoverClient.getInstance().sendBitmapForIds(photo()));
			FaceModel model = new FaceModel();
			model.setModelBitmap(photo());
			assertFalse(model.detectFacePoints(model.getModelBitmap()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void defaultPointsWithoutNetworkLeaveTheMouthClosedAndNoExtraPoints() {
		FaceModel model = new FaceModel();
		model.setModelBitmap(photo());
		// Point 22 is set beforehand, so the zeros expected for points 21 to 24 show that the
		// defaults clear earlier values there.
		model.facePoints.setPoint(new Vector2d(5, 5), 22);
		model.detectDefaultFacePoints();
		Vector2d[] p = model.facePoints.copy();
		assertFalse(model.facePoints.isMouthOpen());
		for (int i = 21; i < 25; i++) {
			assertEquals(0, p[i].x, 0);
			assertEquals(0, p[i].y, 0);
		}
		// the features lie inside the photo, eyes above the lips
		assertTrue(p[0].x > 0 && p[4].x < 300 && p[1].y < p[15].y && p[18].y < 400);
	}
}

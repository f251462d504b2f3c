// Stand-in for the native renderer (libs gnustl_shared and selverel) behind com.selverel.glView's
// natives: keeps what it is given in `held`, logs every call with its arguments under the tag
// "Renderer" (per-frame queries at VERBOSE), answers jniCheck 3, jniRootViewCreated 1 once the
// surface exists, drawFrame / getNeedsRedraw 0 (idle). No rendering is rebuilt.
package com.selverel.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.selverel.glView;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = glView.class, isInAndroidSdk = false)
public class ShadowGlView extends ShadowGLSurfaceView {
	public static final String TAG = "Renderer";

	/** Last arguments of each call, by name (by name and index for indexed calls, e.g. "jniSetFacePoint 3"). */
	public final Map<String, Object[]> held = new ConcurrentHashMap<>();

	static void log(String name, Object... args) {
		StringBuilder s = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			if (i > 0) s.append(", ");
			if (a instanceof Bitmap) s.append("Bitmap ").append(((Bitmap) a).getWidth()).append('x').append(((Bitmap) a).getHeight());
			else if (a instanceof byte[]) s.append("byte[").append(((byte[]) a).length).append(']');
			else if (a instanceof int[]) s.append("int[").append(((int[]) a).length).append(']');
			else s.append(a);
		}
		Log.i(TAG, s.append(')').toString());
	}

	void call(String name, Object... args) {
		log(name, args);
		held.put(name, args);
	}

	void callAt(String name, Object... args) {
		log(name, args);
		held.put(name + " " + args[0], args);
	}

	int answer(String name, int value) {
		Log.v(TAG, name + "() = " + value);
		return value;
	}

	float answer(String name, float value) {
		Log.v(TAG, name + "() = " + value);
		return value;
	}

	/**
	 * Draws the layers (scaled) over out. Like native code writing through AndroidBitmap_lockPixels,
	 * the pixels are copied in, so an immutable out is written too; a failure is logged.
	 */
	static void drawInto(Bitmap out, Bitmap... layers) {
		try {
			Bitmap tmp = out.copy(Bitmap.Config.ARGB_8888, true);
			Canvas c = new Canvas(tmp);
			for (Bitmap b : layers)
				if (b != null && !b.isRecycled())
					c.drawBitmap(b, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
			ByteBuffer pixels = ByteBuffer.allocate(tmp.getByteCount());
			tmp.copyPixelsToBuffer(pixels);
			tmp.recycle();
			pixels.rewind();
			out.copyPixelsFromBuffer(pixels);
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot draw into Bitmap " + out.getWidth() + "x" + out.getHeight() + ": " + e);
		}
	}

	@Implementation protected static void registerNatives() { log("registerNatives"); }
	@Implementation protected long newJNIState() { call("newJNIState"); return 1; }
	@Implementation protected void cinitGame(int width, int height) { call("cinitGame", width, height); }
	@Implementation protected void jniDestroyViews() { call("jniDestroyViews"); }
	@Implementation protected int jniCheck() { return answer("jniCheck", 3); }
	@Implementation protected int drawFrame() { return answer("drawFrame", 0); }
	@Implementation protected int getNeedsRedraw() { return answer("getNeedsRedraw", 0); }
	@Implementation protected int jniRootViewCreated() { return answer("jniRootViewCreated", held.containsKey("jniOnSurfaceCreated") ? 1 : 0); }
	@Implementation protected void jniOnSurfaceCreated() { call("jniOnSurfaceCreated"); }
	@Implementation protected void jniOnSurfaceChanged(float width, float height) { call("jniOnSurfaceChanged", width, height); }
	@Implementation protected void jniOnPause() { call("jniOnPause"); }
	@Implementation protected void jniOnResume() { call("jniOnResume"); }
	@Implementation protected void jniSetPPC(double pixelsPerCentimeter) { call("jniSetPPC", pixelsPerCentimeter); }
	@Implementation protected void jniTouchBegin(float x, float y, double pressure, int id, double time) { call("jniTouchBegin", x, y, pressure, id, time); }
	@Implementation protected void jniTouchMoved(float x, float y, double pressure, int id, double time) { call("jniTouchMoved", x, y, pressure, id, time); }
	@Implementation protected void jniTouchEnd(float x, float y, double pressure, int id, double time) { call("jniTouchEnd", x, y, pressure, id, time); }
	@Implementation protected void jniUsingPen(float pressure, int kind) { call("jniUsingPen", pressure, kind); }
	@Implementation protected void jniAccelChanged(float x, float y, float z) { call("jniAccelChanged", x, y, z); }
}

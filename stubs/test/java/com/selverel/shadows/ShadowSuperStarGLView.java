// Stand-in for the native renderer (lib selverel) behind SuperStarGLView's natives: keeps what it
// is given (ShadowGlView.held: bitmaps, points, colours, matrix, surface size, a copy of the last
// camera frame), logs every call under "Renderer", and answers the image placement from the model
// bitmap fitted (aspect-fit) into the surface and placed by the last jniSetMatrixVals (see shown).
// jniGetDisplayedImage draws the model over the background; jniApplyFilter copies in to out (no
// filter is rebuilt).
package com.selverel.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.selverel.superstar.layout.SuperStarGLView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SuperStarGLView.class, isInAndroidSdk = false)
public class ShadowSuperStarGLView extends ShadowGlView {

	public Bitmap bitmap(String name) {
		Object[] args = held.get(name);
		return args == null ? null : (Bitmap) args[0];
	}

	float surfaceHeight() {
		Object[] size = held.get("jniOnSurfaceChanged");
		return size == null ? 0 : (Float) size[1];
	}

	/**
	 * The displayed image in view px (y down): the fitted image, centred on the origin, mapped by
	 * the matrix (the view's pan/zoom, whose origin is the view centre: an empty ScrollZoomView sends
	 * a translation to it); the view centre until a matrix is sent.
	 */
	RectF shown() {
		Object[] size = held.get("jniOnSurfaceChanged"), m = held.get("jniSetMatrixVals");
		Bitmap model = bitmap("jniSetModelBitmap");
		RectF r = new RectF();
		if (size == null || model == null) return r;
		float w = (Float) size[0], h = (Float) size[1];
		float s = Math.min(w / model.getWidth(), h / model.getHeight());
		r.set(-model.getWidth() * s / 2, -model.getHeight() * s / 2, model.getWidth() * s / 2, model.getHeight() * s / 2);
		Matrix matrix = new Matrix();
		matrix.setTranslate(w / 2, h / 2);
		if (m != null) {
			float[] v = new float[9];
			for (int i = 0; i < 9; i++) v[i] = (Float) m[i];
			matrix.setValues(v);
		}
		matrix.mapRect(r);
		return r;
	}

	/** Draws what the surface shows (background over the whole surface, then the model) on c. */
	public void drawShown(Canvas c) {
		Bitmap background = bitmap("jniSetBackgroundBitmap"), model = bitmap("jniSetModelBitmap");
		if (background != null && !background.isRecycled())
			c.drawBitmap(background, null, new RectF(0, 0, c.getWidth(), surfaceHeight()), null);
		if (model != null && !model.isRecycled())
			c.drawBitmap(model, null, shown(), null);
	}

	@Implementation protected static void registerSuperStarNatives() { log("registerSuperStarNatives"); }
	@Implementation protected static void registerHairStyleNatives() { log("registerHairStyleNatives"); }
	@Implementation protected static void registerMakeupNatives() { log("registerMakeupNatives"); }
	@Implementation protected void initSuperStarApplication() { call("initSuperStarApplication"); }
	@Implementation protected void jniInitFilters() { call("jniInitFilters"); }
	@Implementation protected void jniInitColorize() { call("jniInitColorize"); }
	@Implementation protected int jniGetFiltersCount() { return answer("jniGetFiltersCount", 23); }

	@Implementation protected float jniGetXSize() { return answer("jniGetXSize", shown().width()); }
	@Implementation protected float jniGetYSize() { return answer("jniGetYSize", shown().height()); }
	@Implementation protected float jniGetXOffset() { return answer("jniGetXOffset", shown().left); }
	@Implementation protected float jniGetYOffset() { return answer("jniGetYOffset", surfaceHeight() - shown().bottom); }

	@Implementation protected void jniSetModelBitmap(Bitmap b) { call("jniSetModelBitmap", b); }
	@Implementation protected void jniSetBackgroundBitmap(Bitmap b) { call("jniSetBackgroundBitmap", b); }
	@Implementation protected void jniSetIsPublicModel(int v) { call("jniSetIsPublicModel", v); }
	@Implementation protected void jniSetMatrixVals(float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8) { call("jniSetMatrixVals", m0, m1, m2, m3, m4, m5, m6, m7, m8); }
	@Implementation protected void jniSetMaxZoom(float zoom) { call("jniSetMaxZoom", zoom); }
	@Implementation protected void jniSetMinZoom(float zoom) { call("jniSetMinZoom", zoom); }
	@Implementation protected void jniSetSingleTouchPass(int v) { call("jniSetSingleTouchPass", v); }
	@Implementation protected void jniCenterCamera() { call("jniCenterCamera"); }
	@Implementation protected void jniGotoAdjustMode(int mode) { call("jniGotoAdjustMode", mode); }

	@Implementation protected void jniSetFacePoint(int i, float x, float y) { callAt("jniSetFacePoint", i, x, y); }
	@Implementation protected void jniSetModelPoint(int i, float x, float y) { callAt("jniSetModelPoint", i, x, y); }
	@Implementation protected void jniSetHairPoint(int i, float x, float y) { callAt("jniSetHairPoint", i, x, y); }
	@Implementation protected void jniSetIsOpenMouth(int v) { call("jniSetIsOpenMouth", v); }
	@Implementation protected void jniUpdateCurves() { call("jniUpdateCurves"); }

	@Implementation protected void jniSetHairBitmap(Bitmap b) { call("jniSetHairBitmap", b); }
	@Implementation protected void jniShowHair(int v) { call("jniShowHair", v); }
	@Implementation protected void jniSetHairMoveEnabled(int v) { call("jniSetHairMoveEnabled", v); }
	@Implementation protected void jniSetCartoonish(int v) { call("jniSetCartoonish", v); }
	@Implementation protected void jniSetHairColor(int[] r, int[] g, int[] b, int[] bins) { call("jniSetHairColor", r == null ? null : r.clone(), g == null ? null : g.clone(), b == null ? null : b.clone(), bins == null ? null : bins.clone()); }

	@Implementation protected void jniSetColor(int category, int color, float intensity, float gloss, float glitter) { callAt("jniSetColor", category, color, intensity, gloss, glitter); }
	@Implementation protected void jniSetDrawOption(int category, int toolId) { callAt("jniSetDrawOption", category, toolId); }
	@Implementation protected void jniColorFace() { call("jniColorFace"); }

	@Implementation protected void jniGetDisplayedImage(Bitmap out) {
		log("jniGetDisplayedImage", out);
		drawInto(out, bitmap("jniSetBackgroundBitmap"), bitmap("jniSetModelBitmap"));
	}
	@Implementation protected void jniApplyFilter(Bitmap in, Bitmap out, int i) {
		log("jniApplyFilter", in, out, i);
		drawInto(out, in);
	}

	@Implementation protected void jniShowCamera(int v) { call("jniShowCamera", v); }
	@Implementation protected void jniCameraAllowSwitch(int v) { call("jniCameraAllowSwitch", v); }
	@Implementation protected void jniCameraRotate180(int v) { call("jniCameraRotate180", v); }
	@Implementation protected void jniCameraFlip(int v) { call("jniCameraFlip", v); }
	@Implementation protected void jniUpdateCamera(byte[] data, int width, int height) { call("jniUpdateCamera", data.clone(), width, height); }
	@Implementation protected void jniRenderBefore(Bitmap b) { call("jniRenderBefore", b); }

	@Implementation protected void jniAddAddon(Bitmap b) { call("jniAddAddon", b); }
	@Implementation protected void jniRemoveAddon(int num) { callAt("jniRemoveAddon", num); }
	@Implementation protected void jniSetAddonMatrix(int num, float s0, float s1, float x0, float x1) { callAt("jniSetAddonMatrix", num, s0, s1, x0, x1); }
	@Implementation protected void jniSetAddonMatrixVals(int layer, float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8) { callAt("jniSetAddonMatrixVals", layer, m0, m1, m2, m3, m4, m5, m6, m7, m8); }
}

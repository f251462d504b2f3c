/*
 * Android GL view that drives a native face, hair, makeup, filter and camera renderer through JNI.
 * Most setters check isOnRenderThread: there they call native code directly, and elsewhere they
 * post a small task that leads back to the same native call on the render thread. Model loading,
 * makeup, filters and background bitmaps are posted every time, while setHair, the point setters
 * and updateCamera throw when called from another thread. The model bitmap's size and load scale
 * are kept in Java fields so callers can convert between displayed, loaded and original
 * coordinates. initializeJNI registers the native methods and sets up the filter and colorize
 * modules.
 */
package com.selverel.superstar.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.selverel.JNIEntry;
import com.selverel.core.AssetImageSource;
import com.selverel.core.ImageLoader;
import com.selverel.geometry.Vector2d;
import com.selverel.glView;
import com.selverel.haircolor.ColorHistogram;
import com.selverel.libs.PhoneCameraHelper;
import com.selverel.libs.utils.MainThread;
import com.selverel.makeover.HairStyle;
import com.selverel.superstar.sync.SignalingRunnable;
import com.selverel.superstar.helper.ToolSettings;
import com.selverel.superstar.model.FaceModel;

import java.io.IOException;

public class SuperStarGLView extends glView {
	private final static String TAG = "SuperStarGLView";

	/**
	 * Loaded model bitmap size in pixels; -1 while a new model is pending, and set only once
	 * setModel_ succeeds.
	 */
	int mModelBmpWidth;
	int mModelBmpHeight;
	/**
	 * Optional; camera switch, camera close and makeup reset check it for null before using it.
	 */
	public SuperStarDelegate delegate;

	public SuperStarGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SuperStarGLView(Context context) {
		this(context, null);
	}

	public void initializeJNI() {
		// Base GL setup runs first, and each group of natives is registered before its init call.
		super.init();

		registerSuperStarNatives();
		initSuperStarApplication();

		jniInitFilters();
		registerHairStyleNatives();
		registerMakeupNatives();


		jniInitColorize();
	}

	/**
	 * Defaults to false, so touches are ignored until setViewAccessibility(true).
	 */
	boolean mTouchEnabled;

	public void setViewAccessibility(boolean enabled) {
		setClickable(enabled);
		mTouchEnabled = enabled;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mTouchEnabled) {
			return super.onTouchEvent(event);
		} else {
			// Returning false leaves the event unconsumed, so the view receives no further events
			// from that gesture.
			return false;
		}
	}

	/** Native calls to the JNI*/
	public static native void registerHairStyleNatives();
	public native void jniSetHairPoint(int index, float x, float y);
	public native void jniSetHairBitmap(Bitmap hairBmp);
	public native void jniShowHair(int showHair);
	public native void jniSetModelPoint(int index, float x, float y);
	public native void jniSetFacePoint(int index, float x, float y);
	public native void jniSetIsOpenMouth(int isOpenMouth);
	public native void jniUpdateCurves();
	public native void jniSetHairColor(int[] rValues, int[] gValues, int[] bValues, int[] colorVals);
	public native void jniSetIsPublicModel(int isPublicModel);
	public native void jniSetHairMoveEnabled(int enabled);
	public native void jniSetCartoonish(int isCartoonish);

	public static native void registerMakeupNatives();

	public native void jniInitColorize();
	public native void jniSetColor(int category, int color, float intensity, float Mod1, float Mod2);
	public native void jniSetDrawOption(int category, int toolID);
	public native void jniColorFace();

	/**
	 * testVals is used to validate caller matrices and doubles as their lock; tmpVals holds values
	 * for a direct render-thread update.
	 */
	float[] testVals = new float[9];
	float[] tmpVals = new float[9];
	/**
	 * Receives a copy of the latest matrix set from another thread, written under its own lock
	 * before SyncInnerMatrixTask is posted.
	 */
	Matrix tmpMatrix = new Matrix();




	public int getModelBmpHeight(){
		return mModelBmpHeight;
	}

	public int getModelBmpWidth(){
		return mModelBmpWidth;
	}

	public float getScaleDisplayVsLoaded() {
		// Displayed width over loaded width, e.g. 540 display pixels over a 1080-pixel bitmap
		// gives 0.5. Before any model the width is 0 and the float division gives infinity; while
		// a model is pending it gives a negative value.
		return jniGetXSize() / mModelBmpWidth;
	}


	/**
	 * Loaded width over original width; keeps its last value if a model fails to load.
	 */
	double mModelScale = 1.0;

	public double getScaleLoadedVsOriginal() {
		return mModelScale;
	}

	public float getXOffset() {
		return jniGetXOffset();
	}

	public float getYOffset() {
		// Computed as view height minus the native offset, e.g. height 1000 and native 200 give
		// 800.
		return getHeight() - jniGetYOffset();
	}

	public void setInnerMatrix(Matrix matrix){
		// All nine values must be finite; a NaN or infinity throws before anything reaches the
		// renderer.
		synchronized (testVals) {

			matrix.getValues(testVals);
			for (int i = 0; i < testVals.length; i++) {
				if (Float.isNaN(testVals[i]) || Float.isInfinite(testVals[i])) {
					String error = "bad balue for index " + i + " (" + testVals[i] + ")";
					Log.e(TAG, error);
					throw new RuntimeException(error);
				}
			}

		}

		// Off the render thread the values are copied into tmpMatrix, so the caller may keep
		// changing its own Matrix, and a task is posted.
		if (!isOnRenderThread()) {
			synchronized (tmpMatrix) {
				if (tmpMatrix == matrix) {
					throw new RuntimeException("tmpMatrix == mat WTF? should never happen");
				}
				tmpMatrix.set(matrix);
			}
			postOnRenderThread(new SyncInnerMatrixTask(this));

		} else {
			matrix.getValues(tmpVals);
			for (int i = 0; i < tmpVals.length; i++) {
				if (Float.isNaN(tmpVals[i]) || Float.isInfinite(tmpVals[i])) {
					String error = "bad balue for index " + i + " (" + tmpVals[i] + ")";
					Log.e(TAG, error);
					throw new RuntimeException(error);

				}
			}

			setGLViewMatrix(tmpVals);
		}
	}

	// Send matrix values to native
	public void setGLViewMatrix(float mat[]) {
		// Passes the nine values in Matrix.getValues order, row by row of the 3x3 matrix.
		jniSetMatrixVals(mat[0], mat[1], mat[2], mat[3], mat[4], mat[5], mat[6], mat[7], mat[8]);
	}


	public void setModel(FaceModel faceModel) {
		// The size is marked unknown until the posted task has loaded the bitmap.
		mModelBmpWidth = -1;
		mModelBmpHeight = -1;
		postOnRenderThread(new SetModelTask( this, faceModel ));
	}

	final void setModel_(FaceModel faceModel) {

		Bitmap modelBmp = null;

		BitmapFactory.Options mBounds = null;

		// A bitmap already held by the model sets its own bounds, so the scale below comes out as
		// exactly 1.
		if (faceModel.getModelBitmap() != null) {
			modelBmp = faceModel.getModelBitmap();

			mBounds = new BitmapFactory.Options();
			mBounds.outWidth = modelBmp.getWidth();
			mBounds.outHeight = modelBmp.getHeight();


		} else {
			try {
				// Bounds are read first to get the asset's full width, since the decode is limited
				// by maxSize and may be smaller.
				mBounds = ImageLoader.readBounds(new AssetImageSource(getContext().getAssets(), faceModel.fileName));

				modelBmp = ImageLoader.decodeAsset(getContext().getAssets(), faceModel.fileName, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);

				// make sure the bitmap is mutable before handing it to native
				modelBmp = ImageLoader.ensureMutable(modelBmp);
			} catch (IOException e) {
				// A load failure is only printed; a null bitmap then skips the native update, so
				// the size stays -1.
				e.printStackTrace();
			}
		}


		if(mBounds != null && modelBmp != null) {
			// E.g. a 2048-pixel asset decoded at 1024 pixels gives 0.5, and every face and model
			// point is halved to match.
			mModelScale = (double)modelBmp.getWidth() / mBounds.outWidth;

			setFacePoints(faceModel, mModelScale);

			// scale the points if we loaded a different resolution image
			setHairPoints(faceModel, mModelScale);

			mModelBmpWidth = modelBmp.getWidth();
			mModelBmpHeight = modelBmp.getHeight();

			jniSetModelBitmap(modelBmp);

			this.jniSetIsPublicModel(faceModel.isFromAssets() ? 1 : 0); // boolean to int for jni
		}
	}

	public void removeModelBitmap() {
		if (!isOnRenderThread()) {
			postOnRenderThread(new RemoveModelBitmapTask(this));
		} else{
			jniSetModelBitmap(null);
		}
	}

	public void removeHair() {
		if (!isOnRenderThread()) {
			postOnRenderThread(new RemoveHairTask(this));
		} else{
			jniSetHairBitmap(null);
		}
	}

	// Combine hair mask and image,
	// push union bitmap to jni
	public void setHair(HairStyle hair, int cartoonish) {

		if (!isOnRenderThread()) {
			throw new RuntimeException("setHair(HairItem) must be called from openGL Thread.");
		}

		Bitmap hairMask = null;
		Bitmap hairImg = null;
		BitmapFactory.Options hairBounds = null;
		if (hair == null) {
			// A null style clears the hair layer and leaves the points and cartoon flag unchanged.
			jniSetHairBitmap(null);
		} else {

			try {
				hairBounds = ImageLoader.readBounds(new AssetImageSource(getContext().getAssets(), hair.maskPath));

				hairMask = ImageLoader.decodeAsset(getContext().getAssets(), hair.maskPath, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);
				hairImg  = ImageLoader.decodeAsset(getContext().getAssets(), hair.imagePath, Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);

				// puts the union of the two bitmaps in the hair bitmap
				JNIEntry.jniCombineHair(hairMask, hairImg);
				// Only the image is freed here; the mask is handed to native below.
				hairImg.recycle();

			} catch (IOException e) {
				throw new RuntimeException("could not load hair bitmap ", e);
			} catch (OutOfMemoryError e) {

				// On low memory both decodes are freed, and the error is shown through the
				// main-thread handler because this code runs on the render thread.
				if (hairMask != null) {
					hairMask.recycle();
				}

				if (hairImg != null) {
					hairImg.recycle();
				}

				MainThread.getHandler().post(new ShowMemoryErrorTask(this));
				return;
			}

			// scale the hair points to the loaded bitmap size

			float modelScale = (float) hairMask.getWidth() / hairBounds.outWidth;

			// Region points are in full-size asset pixels; e.g. a 1600-pixel mask loaded at 800
			// pixels halves each point.
			for (int i = 0; i < hair.regions.length; i++) {
				jniSetHairPoint(i, hair.regions[i].x * modelScale, hair.regions[i].y * modelScale);
			}

			jniSetCartoonish(cartoonish);

			// set hair bitmap
			jniSetHairBitmap(hairMask);

		}
	}

	public void setHairColor(ColorHistogram colorHistogram) {
		jniSetHairColor(
				colorHistogram.redBins,
				colorHistogram.greenBins,
				colorHistogram.blueBins,
				colorHistogram.colorBins
				);

	}

	@Deprecated
	public void setHairPoints(Vector2d[] hp) {
		// Despite its name, this path writes model points through jniSetModelPoint, the same call
		// setHairPoints(FaceModel, double) uses.
		for (int i = 0; i < hp.length; i++) {
			setHairPoint(i, hp[i].x, hp[i].y);
		}
	}

	@Deprecated
	public void setHairPoint(int i, float x, float y) {
		jniSetModelPoint(i, x, y);
	}
	@Deprecated
	public void setHairPoint(int i, double x, double y) {
		jniSetModelPoint(i, (float)x, (float)y);
	}

	// call to allow / disallow hair from moving when face moves
	public void setHairMoveEnabled(boolean mov) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetHairMoveEnabledTask(this, mov));
		} else {
			jniSetHairMoveEnabled(mov ? 1 : 0); // boolean to int
		}
	}

	public void setHairPoints(FaceModel faceModel, double scaleLoaded) {
		if(!isOnRenderThread()) {
			throw new RuntimeException("setHairPoints(Model, double) must be called from openGL Thread.");
		}

		// Sends the model's default face points, not hair regions, as model points scaled to the
		// loaded bitmap.
		Vector2d[] fp = faceModel.getDefaultFacePoints();
		for(int i=0; i<fp.length; i++) {
			jniSetModelPoint(i, (float)(fp[i].x*scaleLoaded), (float)(fp[i].y*scaleLoaded));
		}
	}

	// call to show / hide the hair
	public void showHair(boolean show) {

		// use a runnable method that can be posted to a handler to complete with simple java comm
		if (!isOnRenderThread()) {
			postOnRenderThread(new ShowHairTask(this, show));
		} else {
			jniShowHair(show ? 1 : 0); // boolean to int
		}
	}

	public void setFacePoints(FaceModel faceModel, double scaleLoaded) {
		if(!isOnRenderThread()) {
			throw new RuntimeException("setFacePoints(Model, double) must be called from openGL Thread.");
		}

		Vector2d[] p = faceModel.facePoints.copy();

		for(int i=0; i<p.length; i++) {
			jniSetFacePoint(i, (float)(p[i].x*scaleLoaded), (float)(p[i].y*scaleLoaded));
		}
		// The mouth flag and all points are set before jniUpdateCurves runs last.
		jniSetIsOpenMouth(faceModel.facePoints.isMouthOpen() ? 1 : 0); // boolean = jint
		jniUpdateCurves();

	}

	public void applyMakeup(ToolSettings tools, int category) {
		// category indexes every ToolSettings array, so it must be in range. Values are read now
		// on the calling thread and handed to the task by value.
		int color		= tools.colors[category];
		float intensity = tools.intensities[category];
		float gloss 	= tools.glosses[category];
		float glitter 	= tools.glitters[category];
		int toolId 		= tools.toolIds[category];

		postOnRenderThread(new ApplyMakeupTask( this, category, color, intensity, gloss, glitter, toolId ));

	}

	final void applyMakeup_(int category, int color, float intensity, float gloss, float glitter, int toolId) {
				jniSetColor( category, color, intensity, gloss, glitter );
				jniSetDrawOption( category, toolId );
				jniColorFace();
	}

	public void removeAllMakeup( ToolSettings tools ) {
		// Java settings are cleared at once, while the native reset and the delegate callback
		// happen later on the render thread.
		tools.clearAll();
		postOnRenderThread(new ResetMakeupTask(this));
	}
	final void resetMakeup_() {
		// Zeroes color, intensity, gloss and glitter for categories 0 to 12; tool ids sent by
		// jniSetDrawOption are not reset.
		for(int i = 0; i < 13; i++) {
			jniSetColor( i, 0, 0.0f, 0.0f, 0.0f );
		}
		if (delegate != null) {
			delegate.onMakeupReset(this);
		}
	}



	public void updateCamera(byte[] data, int width, int height) {

		if (!isOnRenderThread()) {
			throw new RuntimeException("Should be on render thread");
		}

		jniUpdateCamera(data, width, height);

	}

	public void switchCamera() {
		if(delegate != null) {
			// Posted through the view's own handler with a 1 ms delay, so the delegate runs on the
			// UI thread, not the render thread.
			postDelayed(new NotifyDelegateTask(this), 1);
		}
	}

	public void closeCamera() {
		if(delegate != null) {
			postDelayed(new CloseCameraRunnable(this), 1);
		}
	}

	public void showCamera(boolean show) {

		// use a runnable method that can be posted to a handler to complete with simple java comm
		if (!isOnRenderThread()) {
			postOnRenderThread(new ShowCameraRunnable(this, show));
		} else {
			jniShowCamera(show ? 1 : 0); // boolean to int
		}
	}


	public void setCameraAllowSwitch(boolean canSwitch) {
		// use a runnable method that can be posted to a handler to complete with simple java comm
		if (!isOnRenderThread()) {
			postOnRenderThread(new CameraAllowSwitchRunnable(this, canSwitch));
		} else {
			jniCameraAllowSwitch(canSwitch ? 1 : 0); // boolean to int
		}
	}



	public void performCameraAdjustment(final boolean horizontalFlip) {
		// Posted even when already on the render thread; CameraAdjustmentRunnable turns the flag
		// into flip and rotation settings.
		postOnRenderThread(new CameraAdjustmentRunnable(this, horizontalFlip));
	}

	public void centerCameraView() {
		// use a runnable method that can be posted to a handler to complete with simple java comm
		if (!isOnRenderThread()) {
			postOnRenderThread(new CenterCameraRunnable(this));
		} else {
			jniCenterCamera();
		}
	}

	public void setBackgroundBitmap(Bitmap backgroundBitmap) {
		postOnRenderThread(new BackgroundBitmapRunnable(this, backgroundBitmap));
	}

	public void getOpenGLDisplayedImage(Bitmap saveBmp) {


		SignalingRunnable run = new SignalingRunnable(new DisplayedImageRunnable(this, saveBmp));
		// Locked before posting and awaited after, so saveBmp has been filled when this method
		// returns.
		run.lock();
		postOnRenderThread(run);

		//blocks waiting for the render thread to finish, should not be on the render thread.
		run.await();

	}


	public void applyFilter(Bitmap input, Bitmap output, int filterIndex) {
		// Posted without waiting, so output is filled some time after this returns.
		postOnRenderThread( new ApplyFilterTask(this, input, output, filterIndex));
	}

	public void setMaxZoom(float zoom) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetMaxZoomTask(this, zoom));
		} else {
			jniSetMaxZoom(zoom);
		}
	}

	public void setMinZoom(float zoom) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetMinZoomTask(this, zoom));
		} else {
			jniSetMinZoom(zoom);
		}
	}

	public void setSingleTouchPass(boolean pass) {
		if (!isOnRenderThread()) {
			postOnRenderThread(new SetSingleTouchPassTask(this, pass));
		} else {
			jniSetSingleTouchPass(pass ? 1 : 0); // boolean to int
		}
	}

	/** Native method calls to the JNI backend: */

	public static native void registerSuperStarNatives();
	public native void initSuperStarApplication();

	// position and size of the displayed image
	public native float jniGetXSize();
	public native float jniGetYSize();
	public native float jniGetXOffset();
	public native float jniGetYOffset();

	public native void jniSetModelBitmap(Bitmap modelBitmap);
	public native void jniSetBackgroundBitmap(Bitmap bgBitmap);

	public native void jniGetDisplayedImage(Bitmap displayedBitmap);
	// send the view matrix values to native
	public native void jniSetMatrixVals(float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8);

	public native void jniGotoAdjustMode( int mode );

	// misc camera stuff
	public native void jniShowCamera(int show);
	public native void jniCameraAllowSwitch(int val);
	public native void jniRenderBefore(Bitmap bg);
	public native void jniCameraRotate180(int val);
	public native void jniCameraFlip(int val);
	public native void jniCenterCamera();
	public native void jniSetSingleTouchPass(int bool);



	// add or remove addon layers (or matrix)
	public native void jniAddAddon(Bitmap b);
	public native void jniRemoveAddon(int num);
	public native void jniSetAddonMatrix(int num, float s0, float s1,float x0,float x1);
	public native void jniSetAddonMatrixVals(int layer, float m0, float m1, float m2, float m3, float m4, float m5, float m6, float m7, float m8);

	public native void jniSetMaxZoom(float zoom);
	public native void jniSetMinZoom(float zoom);

	// filters
	public native int jniGetFiltersCount();
	public native void jniInitFilters();
	public native void jniApplyFilter(Bitmap b, Bitmap results, int i);

	public native void jniUpdateCamera(byte[] data, int width, int height);
}

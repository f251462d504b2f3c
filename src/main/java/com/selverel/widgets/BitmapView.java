/*
 * Draws a Drawable, usually a wrapped Bitmap, through the pan-and-zoom matrix that ScrollZoomView
 * hands over in onMatrixChanged. Access to the drawable can be guarded by a Lock supplied from
 * outside. onDraw avoids waiting on that Lock by falling back to the view's drawing cache.
 * renderToCache freezes the current picture into a bitmap, which onDraw then shows unchanged while
 * touches are refused, until clearCache or a new drawable ends it. BitmapDrawableCallback feeds
 * the drawable's invalidations back into this view.
 */
package com.selverel.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;

public class BitmapView extends ScrollZoomView {

	static  String TAG="CompareView";
	Drawable drawable;
	Paint paint;
	Handler  handler;
	/**
	 * Set whenever the matrix or drawable changes; while it is set, onDraw will not take the
	 * drawing-cache shortcut.
	 */
	boolean matrixDirty;
	Drawable.Callback callback ;
	
	boolean cacheEnabled = false;

	Matrix imageMatrix = new Matrix();
	/**
	 * null means no locking, and the lock helpers below then do nothing.
	 */
	Lock  drawableLock = null;

	Bitmap cacheBitmap = null;
	
	/**
	 * While true, onDraw only copies cacheBitmap and onTouchEvent refuses every event.
	 */
	boolean usingCache = false;
		
	Matrix imageInverse = new Matrix();  // need a private inverse for caluclations in ondraw

	public static double DEFAULT_SCALE = 1.5;

	public BitmapView(Context context) {
		super(context);
		initBitmapView();
	}
	public BitmapView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initBitmapView();
	}

	void initBitmapView(){

		handler = new Handler();		
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);

	}

	@Override
	public void onMatrixChanged(Matrix m) {
		super.onMatrixChanged(m);
		imageMatrix.set(m);
		m.invert(imageInverse);
		matrixDirty = true;
	}

	/**
	 * Returns false when caching is off or no cache exists, which tells the caller to draw the
	 * live drawable.
	 */
	public boolean drawDrawingCache(Canvas canvas){
		if (isDrawingCacheEnabled()){			
			Bitmap cache = getDrawingCache();	
			if (cache != null){
				canvas.drawBitmap(cache,0,0,null);
				return true;
			}
		}		
		return false;
	}
	@Override
	public void onDraw(Canvas canvas) {
		// The layout editor gets a flat placeholder colour instead of real content.
		if (this.isInEditMode()){
			canvas.drawRGB(250, 55, 55);
			return;
		}

		if( usingCache ){
			canvas.drawBitmap(cacheBitmap,0,0,null);
			return;
		}

		// The old drawing cache still matches the screen only if the matrix has not changed since
		// the last full draw.
		if(isDrawingCacheEnabled() && (!matrixDirty) && drawDrawingCache(canvas))
			return;
		
		// if have drawable and can lock it quick, draw the drawable
		// if not, dont lock and draw the cache
		boolean gotLock = false;
		if (this.drawable != null){
			// If another thread holds the lock, showing the drawing cache is preferred to waiting;
			// only when no cache exists does lockDrawable below block.
			gotLock = tryLockDrawable();
			if (!gotLock){
				if (drawDrawingCache(canvas)){
					return;
				}

			} else {
				gotLock = true;
			}
			
			if (!gotLock)
				lockDrawable();

			imageMatrix.invert(imageInverse);
			
			// Concatenating the matrix and then its inverse returns the canvas to its previous
			// matrix, so drawing after this is not transformed.
			canvas.concat(imageMatrix);
			drawable.draw(canvas);
			canvas.concat(imageInverse);

			matrixDirty = false;
			
			unlockDrawable();

		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isInEditMode()){

		}
	}

	/**
	 * The swap happens under the lock so a drawing thread never sees a half-updated drawable; a
	 * non-null drawable also resets the content size and the initial fit.
	 */
	public void setDrawable(Drawable drawable) {
		lockDrawable();
		setDrawableInternal(drawable);
		if (drawable == null){
			unlockDrawable();
		} else {
			setContentSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			resetScale();
			unlockDrawable();
		}
	}

	public Drawable.Callback getDrawableCallBack(){
		if (callback == null){
			callback = new BitmapDrawableCallback(this);
		}
		return callback;
	}

	public void setDrawableInternal(Drawable drawable) {
		clearCache();

		// Detaching the old drawable stops its invalidations from reaching this view.
		if (this.drawable != null)
			this.drawable.setCallback(null);
		this.drawable = drawable;
		if (drawable != null){
			drawable.setCallback(getDrawableCallBack());
			// Bounds at intrinsic size make the drawable's coordinates match the content size
			// reported to the base class.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	}

	public void setBitmap(Bitmap bitmap) {
		// Clearing first releases the old drawable even when the new bitmap is null.
		setDrawable(null);
		if (bitmap != null)
			setDrawable(new BitmapDrawable(getResources(),bitmap));
	}

	public void lockDrawable() {
		if (drawableLock != null)
			drawableLock.lock();
	}

	public void unlockDrawable() {
		if (drawableLock != null)
			drawableLock.unlock();
	}

	/**
	 * With no lock it reports success, so onDraw goes on to draw the live drawable.
	 */
	public boolean tryLockDrawable() {
		if (drawableLock != null)
			return drawableLock.tryLock();
		return true;
	}

	public void setDrawableLock(Lock drawableLock) {
		this.drawableLock = drawableLock;
	}

	
	/**
	 * Works for any drawable with a public no-argument getBitmap, BitmapDrawable among them; each
	 * reflection failure caught here leaves the result null.
	 */
	public static Bitmap getBitmapFromDrawable(Drawable drawable) {
		Bitmap drawableBitmap = null;

		if (drawable != null){
			Class<?> c = drawable.getClass();
			try {
				Method meth = c.getMethod("getBitmap", (Class[]) null);
				drawableBitmap = (Bitmap) meth.invoke(drawable) ;
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		return drawableBitmap;
	}


	public Bitmap getBitmap() {
		lockDrawable();
		Bitmap ret = getBitmapFromDrawable(drawable);

		unlockDrawable();

		return ret;
	}
	public Drawable getDrawable(){
		return drawable;
	}

	/**
	 * Reuses the existing bitmap when the size matches; a zero dimension only frees it, and
	 * clearCache relies on that.
	 */
	void createCacheBitmap(int viewWidth,int viewHeight){
		if (viewWidth != 0 && viewHeight != 0){
			if (cacheBitmap != null){
				if (cacheBitmap.getWidth() == viewWidth && cacheBitmap.getHeight() == viewHeight){
					return;
				}
				cacheBitmap.recycle();
				cacheBitmap = null;
			}

			// ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 view needs about 8.3 MB, which is
			// why renderToCache catches OutOfMemoryError.
			cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		} else if( cacheBitmap != null){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if( usingCache )
			return false;

		return super.onTouchEvent(ev);
	}	
	@SuppressLint("WrongCall")
	public void renderToCache(){
		try{
			createCacheBitmap(getWidth(), getHeight());
		} catch (OutOfMemoryError e){
			return;
		}
		// With no size yet there is no bitmap, so the live drawable keeps being drawn.
		if (cacheBitmap == null)
			return;
		Canvas canvas = new Canvas (cacheBitmap);

		onDraw(canvas);
		usingCache = true;

	}
	public void clearCache(){
		// Dropping the flag first makes onDraw draw live again before the bitmap is freed.
		usingCache = false;
		createCacheBitmap(0,0);
	}

}

/*
 * Drawable whose bitmap is decoded lazily on a shared background thread and can be released and
 * later reloaded as views leave and re-enter sight. draw marks the drawable as drawn and, when no
 * bitmap is held, calls requestLoad, which posts this drawable's BitmapLoader to the loader
 * thread. The loader decodes at targetSize and posts invalidateTask to the main thread. The
 * loading, drawn, scheduled and bitmap fields are shared by both threads and are guarded by
 * locking the drawable itself. Static helpers find drawables in view trees through registered
 * locators and, via ScrollChildReleaser, release bitmaps of scroll children that are off screen
 * whenever a load is requested.
 */
package com.selverel.libs.display;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageLoader;
import com.selverel.core.ImageSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * Drawable that decodes its bitmap on a background thread when it is first
 * drawn, and can release the bitmap to have it reloaded later.
 */
public class ReloadableBitmapDrawable extends Drawable {

	/**
	 * A single worker thread shared by all instances, started by the first constructor call.
	 */
	static HandlerThread loaderThread;

	static Handler loaderHandler;

	/**
	 * Posts to the main looper, so invalidateTask runs on the UI thread whichever thread the
	 * loader uses.
	 */
	static Handler mainHandler;

	/**
	 * Weak references to constructed drawables; each constructor prunes cleared entries before
	 * adding its own, under synchronized(instances).
	 */
	static ArrayList instances = new ArrayList();

	/**
	 * The loader uses this to stagger invalidates over 1 to 50 ms, so many finished decodes don't
	 * all redraw in the same frame.
	 */
	static Random random = new Random();

	/**
	 * Filled by registerLocators in the order ImageView, BannerImage, LayerDrawable; that order
	 * decides which locator answers findForView first.
	 */
	static ArrayList locators = new ArrayList();

	/**
	 * Incremented by the loader before each decode attempt, whether or not the decode succeeds.
	 */
	static int loadCount = 0;

	/**
	 * Reused by releaseHidden on every call instead of allocating a new Rect.
	 */
	static Rect scratchRect = new Rect();

	/**
	 * Returns d itself if it is reloadable; otherwise, for a LayerDrawable, the first reloadable
	 * layer by index. Any other drawable, including null, yields null.
	 */
	public static ReloadableBitmapDrawable fromDrawable(Drawable d) {

		ReloadableBitmapDrawable result = null;

		if (d instanceof ReloadableBitmapDrawable) {
			result = (ReloadableBitmapDrawable) d;
		} else if (d instanceof LayerDrawable) {
			LayerDrawable layer = (LayerDrawable) d;

			for (int i = 0; i < layer.getNumberOfLayers(); i++) {
				Drawable child = layer.getDrawable(i);
				if (child instanceof ReloadableBitmapDrawable) {
					result = (ReloadableBitmapDrawable) child;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Calling this again appends duplicate locators, so the constructor calls it only when it
	 * creates the loader thread.
	 */
	public static void registerLocators() {
		locators.add(new ImageViewLocator());
		locators.add(new BannerImageLocator());
		locators.add(new LayerDrawableLocator());
	}

	/** returns reloadablebitmap drawable, null if not found */
	public static ReloadableBitmapDrawable findForView(View root) {
		// The first non-null result is returned; a view matched by no locator yields null.
		for (int i = 0, nlocators = locators.size(); i < nlocators; i++) {
			DrawableLocator dl = (DrawableLocator) locators.get(i);
			ReloadableBitmapDrawable drawable = dl.findDrawable(root);
			if (drawable != null)
				return drawable;
		}
		return null;
	}

	// auto-prune of garbage items
	public static void pruneInstances() {
		synchronized (instances) {
			for (int i = 0; i < instances.size(); i++) {
				WeakReference ref = (WeakReference) instances.get(i);
				// weak is empty so prune
				if (ref.get() == null) {
					// Removing an entry shifts later entries down by one, so stepping i back
					// rechecks the same index and skips nothing.
					instances.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * A null source means nothing can be decoded; setting a non-null one through setSource marks
	 * the intrinsic size as unknown.
	 */
	BitmapSource source;

	/**
	 * Written by the loader thread and recycled by cancelLoad; draw reads it under this drawable's
	 * lock.
	 */
	Bitmap bitmap;

	/** maximum size in pixels, aspect ratio */
	public int targetSize = 400;

	/**
	 * When true, the loader keeps intrinsicWidth and intrinsicHeight instead of copying them from
	 * each decoded bitmap.
	 */
	boolean sizeFixed;

	/**
	 * The size is 32 by default and -1 after a non-null setSource, which makes ensureSize fetch it
	 * from the source on the next intrinsic-size query.
	 */
	int intrinsicWidth;

	int intrinsicHeight;

	public ReloadableBitmapDrawable() {
		intrinsicWidth = 32;
		intrinsicHeight = 32;
		loading = false;
		drawn = false;
		callback = null;
		paint = new Paint();
		generation = 0;
		scheduled = false;
		scaleToFit = true;
		drawRect = new Rect();

		// The first constructor creates the shared thread, both handlers and the locator list;
		// later instances reuse them.
		if (loaderThread == null) {

			// Create the image loading queue thread
			loaderThread = new HandlerThread("bitmapreloadable");
			loaderThread.start();

			// Create the Handler object on the worker thread
			loaderHandler = new Handler(loaderThread.getLooper());

			mainHandler = new Handler(Looper.getMainLooper());
			registerLocators();
		}

		// Each drawable owns one loader and one invalidate task, reused for every load; the loader
		// holds its drawable only through a WeakReference.
		invalidateTask = new InvalidateRunnable(this);
		loader = new BitmapLoader();
		loader.setDrawable(this);

		pruneInstances();

		synchronized (instances) {
			instances.add(new WeakReference(this));
		}

		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	/**
	 * requestLoad calls this while holding this drawable's lock, so the callback runs inside that
	 * lock.
	 */
	public void notifyCallback() {
		if (callback != null)
			callback.onLoadRequested(this);
	}

	public void setCallback(DrawableCallback newCallback) {
		callback = newCallback;
	}

	public ReloadableBitmapDrawable(ImageSource stream) {
		this();
		setStream(stream);
	}

	public ReloadableBitmapDrawable(String path) {
		this();
		// If ImageLoader.loadImageSource returns null, setStream leaves the drawable without a
		// source.
		setStream(ImageLoader.loadImageSource(path));
	}

	/**
	 * A null source keeps the previous intrinsic size; a non-null one sets both dimensions to -1
	 * so they are read lazily from the source.
	 */
	public void setSource(BitmapSource source) {
		this.source = source;
		if (this.source != null) {
			intrinsicHeight = -1;
			intrinsicWidth = -1;
		}
	}

	/**
	 * The source is consulted only when a dimension is zero or negative, so source must be
	 * non-null whenever the size is unknown.
	 */
	void ensureSize() {
		if ((intrinsicWidth <= 0) || (intrinsicHeight <= 0)) {
			intrinsicWidth = source.getWidth();
			intrinsicHeight = source.getHeight();
		}
	}

	public void setStream(ImageSource stream) {
		if (stream == null) {
			setSource(null);
		} else {
			setSource(new StreamBitmapSource(stream));
		}
	}

	/**
	 * True from requestLoad until the loader stores or abandons a result; while it is true,
	 * further requestLoad calls post nothing.
	 */
	boolean loading;

	/**
	 * Set by every draw and cleared by cancelLoad and after each stored decode; the loader keeps a
	 * decoded bitmap only if a draw happened since it was requested.
	 */
	boolean drawn;

	DrawableCallback callback;

	Paint paint;

	int generation;

	/**
	 * True while invalidateTask is posted; draw paints nothing until that task clears it.
	 */
	boolean scheduled;

	boolean scaleToFit;

	Rect drawRect;

	Runnable invalidateTask;

	BitmapLoader loader;

	/** schedules an asynchronous load of the bitmap */
	public void requestLoad() {
		// The loading guard means repeated draws of an empty drawable post only one load until the
		// loader clears it.
		synchronized (this) {
			if (!loading) {
				loading = true;
				notifyCallback();
				loaderHandler.postDelayed(loader, 1);
			}
		}
	}

	/** releases the loaded bitmap and cancels a pending invalidate */
	public void cancelLoad() {
		// Only bitmaps decoded from a source are recycled. loading is left as it is, so an already
		// posted load still runs but abandons its work because drawn is now false, either before
		// decoding or by recycling the result.
		synchronized (this) {
			drawn = false;
			if ((bitmap != null) && (source != null)) {
				bitmap.recycle();
				bitmap = null;
			}
			// Dropping the pending invalidate and clearing scheduled stops a released drawable
			// from being redrawn by a stale task.
			mainHandler.removeCallbacks(invalidateTask);
			scheduled = false;
		}
	}

	/**
	 * The bitmap parameter supplies only the aspect ratio; the bitmap field is what gets painted.
	 */
	public void drawFitted(Canvas canvas, Bitmap bitmap, Rect bounds) {
		// aspect ratio of the bounds and of the given bitmap
		float bscale = ((float) bounds.width()) / ((float) bounds.height());

		float iscale = ((float) bitmap.getWidth())
				/ ((float) bitmap.getHeight());
		// When the two aspect ratios are within 0.1% of each other, or scaleToFit is false, the
		// bitmap is stretched to fill the bounds.
		if ((Math.abs((iscale / bscale) - 1.0f) < 0.001f) || (!scaleToFit))
			canvas.drawBitmap(this.bitmap, null, bounds, paint);
		else {
			// fit within bounds keeping the aspect ratio
			int width = bounds.width();
			// For example, 400x300 bounds and an 800x400 bitmap (ratio 2) give a width of 400 and
			// a height of 200, which fits, so it is centred with y = top + 50. A 300x600 bitmap
			// (ratio 0.5) gives a height of 800, which is capped to 300, so the width becomes 150
			// and x = left + 125.
			int height = Math.round(width / iscale);
			if (height > bounds.height()) {
				height = bounds.height();
				width = Math.round(height * iscale);
			}

			// center in space
			int x = bounds.left + (bounds.width() - width) / 2;
			int y = bounds.top + (bounds.height() - height) / 2;

			drawRect.set(x, y, x + width, y + height);

			canvas.drawBitmap(this.bitmap, null, drawRect, paint);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();

		// Setting drawn under the lock is what lets the loader accept its decode. While loading or
		// scheduled, nothing is painted even if a bitmap is already held.
		synchronized (this) {
			// something has drawn, so allow load to complete and update
			drawn = true;

			// don't draw while loading or while an invalidate is pending
			if ((bitmap == null) || (loading) || (scheduled)) {
				// request load when first draw of these is needed
				if (bitmap == null)
					requestLoad();
			} else
				drawFitted(canvas, bitmap, bounds);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getIntrinsicWidth() {
		// When the size is still unknown, this first reads it from the source.
		ensureSize();
		return intrinsicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		ensureSize();
		return intrinsicHeight;
	}

	/**
	 * Returns how many drawables were released among the direct children of list. If the scroller
	 * isn't shown, every reloadable child is released; otherwise only children for which
	 * getLocalVisibleRect reports no visible part are released.
	 */
	public static int releaseHidden(ViewGroup scroller, ViewGroup list) {
		// iterate all top level views and knock out cached images
		int hidden = 0;

		boolean scrollerShown = scroller.isShown();

		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// find if child has a reloadable drawable
			ReloadableBitmapDrawable brd = ReloadableBitmapDrawable
					.findForView(child);
			if (brd != null) {
				scroller.getHitRect(scratchRect);

				// need to do scroll view intersection
				if (!scrollerShown
						|| !child.getLocalVisibleRect(scratchRect)) {
					brd.cancelLoad();
					hidden++;
				}
			}
		}

		return hidden;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void releaseScrollChildren(ViewGroup scroll) {
		// Works on the nearest ScrollView or HorizontalScrollView at or above scroll, and throws
		// if there is none. Only the scroll view's first child, its direct children, and the
		// children of any ViewGroups among them are examined.
		ViewGroup scrollAncestor = findScrollAncestor(scroll);
		if (scrollAncestor == null)
			throw new RuntimeException(
					"Scroll not found; must be attached to scroll view before calling");

		// should be 1x child after ScrollView
		ViewGroup toplevel = (ViewGroup) scrollAncestor.getChildAt(0);

		// loop all top level children
		int hidden = releaseHidden(scrollAncestor, toplevel);

		// Covers one extra level: children of each top-level ViewGroup child, but no deeper
		// descendants.
		for (int i = 0; i < toplevel.getChildCount(); i++) {
			View child = toplevel.getChildAt(i);
			if (child instanceof ViewGroup)
				hidden += releaseHidden(scrollAncestor, (ViewGroup) child);
		}
	}

	public static void disableScrollCaching(ViewGroup scroll) {
		setScrollCaching(scroll, false);
	}

	/**
	 * Appends only the direct children, in index order, without clearing the list first.
	 */
	public static void collectChildren(ArrayList children, ViewGroup scroll) {
		for (int i = 0; i < scroll.getChildCount(); i++) {
			children.add(scroll.getChildAt(i));
		}
	}

	/**
	 * Starts at scroll itself and walks up the parent chain, returning the nearest ScrollView or
	 * HorizontalScrollView, or null once a parent is not a ViewGroup.
	 */
	static ViewGroup findScrollAncestor(ViewGroup scroll) {
		ViewGroup scrollAncestor = null;
		ViewGroup current = scroll;
		while (current != null) {
			if ((current instanceof HorizontalScrollView)
					|| (current instanceof ScrollView)) {
				scrollAncestor = current;
				break;
			} else {
				ViewParent parent = current.getParent();
				if (parent instanceof ViewGroup)
					current = (ViewGroup) parent;
				else
					current = null;
			}
		}
		return scrollAncestor;
	}

	/**
	 * enabled only chooses the scroll view's layer type: software when true, none when false. The
	 * content child and its direct children always get no layer, and drawing caches are disabled
	 * on every descendant. Each reloadable drawable found is given one shared ScrollChildReleaser,
	 * so any new load request releases off-screen children; this replaces any callback it had
	 * before.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setScrollCaching(ViewGroup scroll, boolean enabled) {
		// get direct parent
		ViewGroup scrollAncestor = findScrollAncestor(scroll);

		if (scrollAncestor == null)
			throw new RuntimeException(
					"Scroll not found; must be attached to scroll view before calling");

		// should be 1x child after ScrollView
		ViewGroup toplevel = (ViewGroup) scrollAncestor.getChildAt(0);

		// releases hidden bitmaps whenever a child requests a load
		ScrollChildReleaser releaser = new ScrollChildReleaser(toplevel);

		// setLayerType only exists from Honeycomb on, so older devices skip the layer changes and
		// only have their caches disabled.
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			if (enabled)
				scrollAncestor.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			else
				scrollAncestor.setLayerType(View.LAYER_TYPE_NONE, null);

			toplevel.setLayerType(View.LAYER_TYPE_NONE, null);
			for (int i = 0; i < toplevel.getChildCount(); i++) {
				View child = toplevel.getChildAt(i);
				child.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}

		// also, wipe drawing caches always
		scrollAncestor.setDrawingCacheEnabled(false);
		toplevel.setDrawingCacheEnabled(false);

		// disable drawing caches of all descendants
		ArrayList all = new ArrayList();
		collectChildren(all, toplevel);

		// The list works as an explicit stack for a depth-first walk; popping from the end avoids
		// shifting its elements.
		while (all.size() > 0) {
			View child = (View) all.remove(all.size() - 1);
			child.setDrawingCacheEnabled(false);
			if (child instanceof ViewGroup)
				collectChildren(all, (ViewGroup) child);
			ReloadableBitmapDrawable drawable = findForView(child);
			if (drawable != null)
				drawable.setCallback(releaser);
		}
	}
}

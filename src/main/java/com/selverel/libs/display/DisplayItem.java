/*
 * Keeps a bitmap's placement as a matrix from bitmap pixels to view coordinates, plus an inverse
 * used for hit tests. handleTouch claims a sequence only when ACTION_DOWN lands on a visible pixel
 * of the item. It then copies each event into touchHistory and passes it to the GestureController.
 * The controller calls onTransformChanged once to snapshot the matrix, then onTransformUpdated
 * repeatedly to rebuild the matrix from that snapshot. Every matrix or bitmap change ends by
 * asking the host to place its handles for this item.
 */
package com.selverel.libs.display;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.GestureController;
import com.selverel.libs.stabilizer.PointerTracker;
import com.selverel.libs.stabilizer.TransformListener;
import com.selverel.libs.stabilizer.TransformUpdateListener;

/**
 * Bitmap item placed in view space by matrix. Touches drive a GestureController, which rewrites
 * the matrix relative to a snapshot taken when the gesture starts.
 */
public class DisplayItem implements TransformListener, TransformUpdateListener {

	/**
	 * Told on every matrix or bitmap change and on a one-finger release; its itemSize is the drag
	 * distance that cancels selection.
	 */
	ItemDisplay host;

	boolean visible;

	Matrix matrix;

	/**
	 * When false, hitTest returns false for every point, even with alwaysHit set.
	 */
	boolean hitTestEnabled;

	boolean alwaysHit;

	/**
	 * Maps view points to bitmap pixels. Only invalidateMatrix refreshes it, so hitTest follows
	 * the matrix only through that call.
	 */
	Matrix inverseMatrix;

	Matrix gestureStartMatrix;

	Bitmap bitmap;

	/**
	 * -1 means unset. getDisplayWidth honours only positive values, so 0 also falls back to the
	 * bitmap.
	 */
	int fixedWidth;

	int fixedHeight;

	/**
	 * One scratch buffer is shared by every instance, so calls to transformPoint must not overlap.
	 */
	static float[] tmpPoint = new float[2];

	/**
	 * Maps point through m in place.
	 */
	public static void transformPoint(Matrix m, Vector2 point) {
		tmpPoint[0] = point.x;
		tmpPoint[1] = point.y;
		// mapPoints works on the array in place, so the same two slots carry the point in and out.
		m.mapPoints(tmpPoint);
		point.x = tmpPoint[0];
		point.y = tmpPoint[1];
	}

	boolean dirty;

	boolean gestureActive;

	GestureController gestureDetector;

	PointerTracker touchHistory;

	Object tag;

	/**
	 * When initialBounds is given, bitmap must be non-null, because its width sets the scale.
	 */
	public DisplayItem(ItemDisplay host, Bitmap bitmap, RectF initialBounds) {
		visible = true;
		matrix = new Matrix();
		inverseMatrix = new Matrix();
		gestureStartMatrix = new Matrix();
		fixedWidth = -1;
		fixedHeight = -1;
		dirty = false;
		gestureActive = false;
		gestureDetector = new GestureController();
		touchHistory = new PointerTracker();
		hitTestEnabled = true;
		alwaysHit = false;
		pixelHitTest = true;
		hitPoint = new Vector2();
		touchPoint = new Vector2();
		startedOnItem = true;
		singleTouch = true;
		// host is set before the initial bounds are applied, because invalidateMatrix calls
		// host.placeHandlesFor while the constructor is still running.
		this.host = host;
		this.bitmap = bitmap;

		if (initialBounds != null) {
			// initialize default matrix based on initial bounds
			float scale = initialBounds.width() / (float) bitmap.getWidth();
			// Only the bounds width sets the scale, so height follows the bitmap's aspect ratio.
			// For example, bounds 200 wide over a 400-wide bitmap gives scale 0.5, and bitmap
			// (0,0) lands at the bounds' top-left.
			matrix.preTranslate(initialBounds.left, initialBounds.top);
			// Both calls pre-concatenate, so bitmap points are scaled first and then moved by the
			// bounds' top-left corner.
			matrix.preScale(scale, scale);
			invalidateMatrix();
		}

		gestureDetector.setTransformListener(this);
		gestureDetector.setListener(this);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		// A new bitmap can change the display size, so the handles are placed again; the matrix
		// and its inverse are left as they were.
		host.placeHandlesFor(this);
	}

	public synchronized void setMatrix(Matrix matrix) {
		this.matrix.set(matrix);
		invalidateMatrix();
	}

	/**
	 * Every matrix change must end here so hitTest's inverse stays in step and host handles are
	 * rebuilt.
	 */
	public void invalidateMatrix() {
		matrix.invert(inverseMatrix);
		host.placeHandlesFor(this);
	}

	/**
	 * Overwrites box with the axis-aligned view-space bounds of the display rectangle.
	 */
	public synchronized void mapBounds(RectF box) {
		// The box starts as the display rectangle in bitmap pixels, and mapRect turns it into view
		// coordinates. For example, a 20x20 item translated by (190, 190) gives (190, 190, 210,
		// 210).
		box.left = 0;
		box.right = getDisplayWidth();
		box.top = 0;
		box.bottom = getDisplayHeight();

		matrix.mapRect(box);
	}

	Vector2 hitPoint;

	boolean pixelHitTest;

	public boolean hitTest(Vector2 testPoint) {
		boolean isHit = false;
		if (hitTestEnabled) {
			if (alwaysHit)
				isHit = true;
			else {
				// inverse map into bitmap coordinates
				hitPoint.setFrom(testPoint);
				// For an item translated by (190, 190), view point (200, 200) becomes bitmap point
				// (10, 10).
				PointerTracker.mapPoint(inverseMatrix, hitPoint);

				// Half-open range in bitmap coordinates. A zero display size never hits.
				if (hitPoint.x >= 0 && hitPoint.y >= 0
						&& hitPoint.x < getDisplayWidth()
						&& hitPoint.y < getDisplayHeight()) {
					// Without a bitmap, or with pixel testing off, every point of the rectangle
					// counts.
					if ((bitmap == null) || (!pixelHitTest)) {
						isHit = true;
					} else {
						// The casts truncate, so (3.7, 0.2) reads pixel (3, 0); the range check
						// above keeps both indexes non-negative.
						int pixel = bitmap.getPixel((int) hitPoint.x,
								(int) hitPoint.y);
						// Only pixels with alpha above 63 of 255 count as hits, so mostly
						// transparent edges let touches through.
						int alpha = ((pixel >> 24) & 0xFF);
						if (alpha > 63)
							isHit = true;
					}
				}
			}
		}
		return isHit;
	}

	public void setPixelHitTest(boolean enabled) {
		pixelHitTest = enabled;
	}

	boolean startedOnItem;

	boolean singleTouch;

	Vector2 touchPoint;

	public boolean handleTouch(PointerTracker touch) {
		boolean consumed = false;

		// A sequence is taken only if the item is mid-gesture or the action is ACTION_DOWN. With
		// ACTION_DOWN, the first pointer must hit the item.
		if ((gestureActive) || (touch.getAction() == MotionEvent.ACTION_DOWN)) {

			// Only the first pointer is hit-tested; pointers added later need not land on the
			// item.
			touch.getPointerPosition(0, touchPoint);

			// handle the root Item default behaviors in here
			if (touch.getAction() == MotionEvent.ACTION_DOWN) {
				if (hitTest(touchPoint)) {
					// Each new ACTION_DOWN on the item resets singleTouch, so an earlier
					// multi-touch gesture does not stop the next tap from selecting.
					startedOnItem = true;
					singleTouch = true;
				} else {
					startedOnItem = false;
					// Returning false leaves the sequence to whatever the caller tries next.
					return consumed;
				}
			}

			// Once a second pointer appears, release no longer selects the item.
			if (touch.getPointerCount() >= 2)
				singleTouch = false;

			if (startedOnItem) {
				if ((touch.getAction() == MotionEvent.ACTION_UP) && singleTouch) {
					// do select on touch up if only one touch point
					host.notifySelected(this);
				}

				// The item keeps its own tracker, refreshed from the caller's on each event, and
				// the controller reads only that copy.
				touchHistory.syncFrom(touch);

				consumed = gestureDetector.handleTouch(touchHistory);
			} else {
				touchHistory.reset();
				gestureDetector.resetAll();
			}

		} else {
			// Touches the item did not start are dropped and gesture state cleared.
			gestureDetector.resetAll();
			touchHistory.reset();
		}

		return consumed;
	}

	/**
	 * A positive fixed size overrides the bitmap. With neither a fixed size nor a bitmap, the
	 * width is 0.
	 */
	public float getDisplayWidth() {
		// For example, fixedWidth -1 with a 200-wide bitmap gives 200; fixedWidth 64 gives 64
		// whatever the bitmap.
		return fixedWidth > 0 ? fixedWidth
				: bitmap == null ? 0 : bitmap.getWidth();
	}

	public float getDisplayHeight() {
		return fixedHeight > 0 ? fixedHeight : bitmap == null ? 0 : bitmap
				.getHeight();
	}

	@Override
	public synchronized void onTransformChanged(GestureController controller) {
		// Updates are applied to this snapshot, not the live matrix, so they do not accumulate.
		gestureStartMatrix.set(matrix);
		Log.d("ItemDisplay", "started touchmovegesture");
	}

	/**
	 * translation, scale and rotation are applied as totals since the snapshot, with rotation in
	 * radians about scalePivot. For example, scale 2 about (100, 100) followed by translation (5,
	 * 0) moves view point (110, 100) to (125, 100).
	 */
	@Override
	public synchronized void onTransformUpdated(GestureController controller,
			Vector2 translation, double scale, double rotation,
			Vector2 scalePivot) {
		// Moving farther than host.itemSize cancels the select-on-release.
		if (translation.length() > host.itemSize)
			singleTouch = false;
		// Because every update starts again from the snapshot, updates do not compound: two
		// updates with scale 2 still leave scale 2.
		matrix.set(gestureStartMatrix);

		float valueDegrees = (float) (180.0 * rotation / Math.PI);

		// Applied after the start matrix: rotate, then scale about the pivot, then translate. For
		// example, rotation PI/2 gives 90 degrees.
		matrix.postRotate(valueDegrees, scalePivot.x, scalePivot.y);
		matrix.postScale((float) scale, (float) scale, scalePivot.x,
				scalePivot.y);
		matrix.postTranslate(translation.x, translation.y);

		// Refreshes the inverse, so the next hitTest follows the moved item.
		invalidateMatrix();
	}
}

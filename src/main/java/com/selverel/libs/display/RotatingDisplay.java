/*
 * Places a handle bitmap just past the right edge of a linked DisplayItem, rotated to match the
 * item, and turns drags on the handle into rotation and scaling of the item. placeItem derives the
 * handle's matrix from the item's matrix. While the item's gesture is active, handleTouch lets the
 * ScalableItem base move the handle, rebuilds the item's matrix from the handle position with
 * applyRotationScale, and snaps the handle back with placeItem when the touch ends.
 */
package com.selverel.libs.display;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.PointerTracker;

class RotatingDisplay extends ScalableItem {
	boolean dragging = false;

	RectF itemBounds;

	RectF targetBounds;

	PointerTracker startHistory;

	Vector2 startHandle;

	Vector2 endHandle;

	PointerTracker rotationHistory;

	int pointerId;

	Vector2 pivot;

	/**
	 * Maps the centre (w/2, h/2) and the right-edge midpoint (w, h/2) through matrix and doubles
	 * the distance between them. This gives the on-screen width with scale applied but unaffected
	 * by rotation; with a scale of 2 and w = 100 it returns 200. The shared size and halfSize
	 * fields are overwritten as scratch.
	 */
	public float computeMappedWidth(Matrix matrix, float w, float h) {
		// twice the mapped distance from the center to the middle of the
		// right edge
		size.x = w;
		size.y = h * 0.5f;

		halfSize.x = w * 0.5f;
		halfSize.y = h * 0.5f;
		transformPoint(matrix, halfSize);
		transformPoint(matrix, size);

		size.subtract(halfSize);

		return size.length() * 2.0f;
	}

	public RotatingDisplay(ItemDisplay host, Bitmap bitmap) {
		super(host, bitmap, null);
		itemBounds = new RectF();
		targetBounds = new RectF();
		startHistory = new PointerTracker();
		rotationHistory = new PointerTracker();
		startHandle = new Vector2();
		endHandle = new Vector2();
		pointerId = -1;
		pivot = new Vector2();
		tempMatrix = new Matrix();
		size = new Vector2();
		halfSize = new Vector2();

		itemCenter = new Vector2();
		viewCenter = new Vector2();
	}

	public DisplayItem item;

	public void setItem(DisplayItem item) {
		this.item = item;
		if (this.item != null)
			placeItem();
	}

	/**
	 * For example, an item 200 wide and a handle 40 wide give 20 + 100 = 120; applyRotationScale
	 * subtracts the handle's 20 again, leaving half the item's width.
	 */
	public float getFitWidth() {
		float extra = item.getDisplayWidth() * 0.5f;
		float left = (getDisplayWidth() * 0.5f);
		return left + extra;
	}

	public static double getAngle(Vector2 vec) {
		return computeAngle(vec.x, vec.y);
	}

	/**
	 * Returns radians in the range -π to π: acos of the normalised x gives 0 to π, which is
	 * negated when dy is negative. For example, (0, -1) gives -π/2. A zero vector divides 0 by 0
	 * and yields NaN.
	 */
	public static double computeAngle(double dx, double dy) {
		double distance = Math.sqrt(dx * dx + dy * dy);
		double result = Math.acos(dx / distance);
		if (dy < 0)
			result = -result;
		return result;
	}

	public void placeItem() {
		if (bitmap != null) {
			mapBounds(itemBounds);
			matrix.reset();

			if (item != null) {
				// place at 1/2 width from end
				// need to transform start / end marker positions into parent
				// coord system
				float displayWidth = getDisplayWidth();
				float displayHeight = getDisplayHeight();
				// In item-local coordinates, these are the midpoint of the right edge and a point
				// one item-width further right; once mapped, their difference follows the item's
				// rotated x-axis.
				startHandle.set(item.getDisplayWidth(),
						item.getDisplayHeight() * 0.5f);
				endHandle.set(2.0f * item.getDisplayWidth(),
						item.getDisplayHeight() * 0.5f);
				transformPoint(item.matrix, startHandle);
				transformPoint(item.matrix, endHandle);

				// compute angle from start to end handles
				endHandle.subtract(startHandle);
				double angle = getAngle(endHandle);

				// Puts the handle's centre half its own width beyond the item edge along that
				// axis. For example, angle 0, a mapped edge at (300, 150) and a handle 40 wide
				// give a centre of (320, 150); the handle is then rotated and shifted by minus
				// half its size so its centre lands there.
				matrix.preTranslate(startHandle.x + (float) Math.cos(angle)
						* displayWidth / 2, startHandle.y
						+ (float) Math.sin(angle) * displayWidth / 2);
				matrix.preRotate((float) ((angle * 180.0 / Math.PI)));

				matrix.preTranslate(-displayWidth / 2, -displayHeight / 2);
				invalidateMatrix();
			}
		}
	}

	Matrix tempMatrix;

	Vector2 size;

	Vector2 halfSize;

	@Override
	public boolean handleTouch(PointerTracker touch) {
		boolean consumed = false;
		if ((item != null) && (item.gestureActive)) {
			mapBounds(itemBounds);
			gestureActive = true;

			consumed = super.handleTouch(touch);

			// This is checked before the consumed branch, so on the final touch the handle is
			// re-placed from the item before applyRotationScale runs.
			if (touch.isEnded())
				placeItem();
			if (consumed) {
				applyRotationScale();
				consumed = true;
			}

		}
		return consumed;
	}

	Vector2 itemCenter;

	Vector2 viewCenter;

	/**
	 * The item keeps its current mapped centre. The vector from that centre to the handle's mapped
	 * centre sets the item's rotation, and its length sets the item's scale.
	 */
	void applyRotationScale() {
		if ((item != null) && (bitmap != null)) {
			item.mapBounds(targetBounds);

			// get item center in bitmap coords to transform
			float rawCenterX = item.getDisplayWidth() * 0.5f;
			float rawCenterY = item.getDisplayHeight() * 0.5f;

			// transform pt to viewspace
			itemCenter.x = rawCenterX;
			itemCenter.y = rawCenterY;
			transformPoint(item.matrix, itemCenter);
			float centerX = itemCenter.x;
			float centerY = itemCenter.y;

			mapBounds(itemBounds);
			// transform view center to viewspace
			viewCenter.x = getDisplayWidth() * 0.5f;
			viewCenter.y = getDisplayHeight() * 0.5f;
			transformPoint(matrix, viewCenter);

			float deltaX = viewCenter.x - centerX;
			float deltaY = viewCenter.y - centerY;

			double angle = computeAngle(deltaX, deltaY);

			float mappedWidth = computeMappedWidth(matrix, getDisplayWidth(),
					getDisplayHeight());

			// ratio of the distance(item center, handle center) to the fit
			// width
			float fitWidth = getFitWidth() - (getDisplayWidth() * 0.5f);
			float distanceToCenter = (float) Math.sqrt(deltaX * deltaX + deltaY
					* deltaY);
			// With item scale s, an item 200 wide and a handle 40 wide, placeItem leaves the
			// handle centre 100s + 20 from the item centre, so (100s + 20 - 20) / 100 = s and an
			// undragged handle keeps the current scale.
			float percentScale = (distanceToCenter - mappedWidth * 0.5f) / fitWidth;

			float valueDegrees = (float) (angle * 180.0 / Math.PI);

			// place the centers of the 2 matrices at the same point
			item.matrix.reset();

			item.matrix.preTranslate(centerX, centerY);
			item.matrix.preScale(percentScale, percentScale);
			item.matrix.preRotate(valueDegrees);

			item.matrix.preTranslate(-item.getDisplayWidth() * 0.5f,
					-item.getDisplayHeight() * 0.5f);

			item.invalidateMatrix();
		}
	}
}

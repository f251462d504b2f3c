/*
 * Keeps a bitmap positioned beside a linked DisplayItem and, while that item's gesture is active,
 * lets drags on this display move the item. setItem places the display with fitToItem. handleTouch
 * passes the touch to the ScalableItem base. When the touch ends, it snaps the display back beside
 * the item. When the base consumed the touch, centerOnItem shifts the item's matrix so the item
 * follows the display's mapped centre.
 */
package com.selverel.libs.display;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.PointerTracker;

class CenteredDisplay extends ScalableItem {
	boolean animating;

	RectF itemBounds;

	RectF targetBounds;

	Vector2 offset;

	Vector2 center;

	Vector2 halfSize;

	public CenteredDisplay(ItemDisplay host, Bitmap bitmap) {
		super(host, bitmap, null);
		animating = false;
		itemBounds = new RectF();
		targetBounds = new RectF();
		offset = new Vector2();
		center = new Vector2();
		halfSize = new Vector2();
	}

	public float computeCenterX(RectF box) {
		return (box.width() * 0.5f) + (getDisplayWidth() * 0.5f);
	}

	public float computeCenterY(RectF box) {
		return (box.height() * 0.5f) + (getDisplayHeight() * 0.5f);
	}

	public void fitToItem() {
		mapBounds(itemBounds);
		if (item != null) {
			item.mapBounds(targetBounds);
			matrix.reset();

			// place this to the left of the item, at its bottom edge
			offset.set(targetBounds.left - getDisplayWidth(),
					targetBounds.bottom);
			matrix.preTranslate(offset.x, offset.y);

			invalidateMatrix();
		}
	}

	public DisplayItem item;

	public void setItem(DisplayItem item) {
		this.item = item;
		if (this.item != null)
			fitToItem();
	}

	@Override
	public boolean handleTouch(PointerTracker touch) {
		boolean consumed = false;
		if ((item != null) && (item.gestureActive) && (bitmap != null)) {
			mapBounds(itemBounds);
			gestureActive = true;

			consumed = super.handleTouch(touch);

			// This runs before the consumed branch, so on the final touch the display is reset
			// beside the item before centerOnItem reads its matrix.
			if (touch.isEnded())
				fitToItem();
			if (consumed) {
				centerOnItem();
				consumed = true;
			}

		}
		return consumed;
	}

	void centerOnItem() {
		item.mapBounds(targetBounds);
		center.x = targetBounds.left + (targetBounds.width() * 0.5f);
		center.y = targetBounds.top + (targetBounds.height() * 0.5f);

		// transform pt to viewspace
		halfSize.x = getDisplayWidth() * 0.5f;
		halfSize.y = getDisplayHeight() * 0.5f;
		// The display's own centre is mapped through its matrix to view space, so the item offset
		// follows wherever the drag moved the display.
		transformPoint(matrix, halfSize);

		// offsetX is computeCenterX (half the target width plus half the display width) minus the
		// item centre's distance past the mapped display centre. For example, a target width of
		// 100, display width of 40, item centre x of 200 and mapped half-size x of 60 give 50 + 20
		// - 140 = -70.
		float offsetX = computeCenterX(targetBounds)
				- (center.x - halfSize.x);
		float offsetY = halfSize.y - center.y
				- computeCenterY(targetBounds);
		item.matrix.postTranslate(offsetX, offsetY);

		item.invalidateMatrix();
	}
}

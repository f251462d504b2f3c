/*
 * A clickable FrameLayout, green and initially 100 by 100 pixels, that the user can drag around
 * inside a FrameLayout parent. Each touch event goes first into a PointerTracker, which the
 * DragGesture then reads. The gesture calls back onDragBegin, which records the current left and
 * top margins, and onDragMove, which adds the reported offset and writes the new margins through
 * moveTo. Positioning depends on FrameLayout.LayoutParams with top-left gravity, so the view must
 * sit in a FrameLayout; attachTo moves it into the outermost FrameLayout at or above a given view.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selverel.geometry.Vector2;
import com.selverel.libs.stabilizer.DragBeginListener;
import com.selverel.libs.stabilizer.DragGesture;
import com.selverel.libs.stabilizer.DragUpdateListener;
import com.selverel.libs.stabilizer.PointerTracker;

public class DraggableFrameLayout extends FrameLayout implements
		DragBeginListener, DragUpdateListener {

	DragGesture touchTracker;
	PointerTracker touchEventWrapper;
	
	Vector2 position;
	Vector2 offset;

	int defaultWidth = 100;
	int defaultHeight = 100;

	public DraggableFrameLayout(Context context) {
		super(context);

		// touch-tracking stuff
		touchTracker = new DragGesture();
		// The drag gesture reads pointer state from this tracker, so onTouchEvent must feed the
		// tracker before calling handleTouch.
		touchEventWrapper = new PointerTracker();
		touchTracker.setBeginListener(this);
		touchTracker.setMoveListener(this);
		
		// position
		position = new Vector2();
		offset = new Vector2();

		setClickable(true);
		setBackgroundColor(Color.GREEN);
		setLayoutParams(new FrameLayout.LayoutParams(defaultWidth, defaultHeight));
	}

	/**
	 * Walks up from anyView and overwrites rv at every FrameLayout it passes, so the result is the
	 * outermost FrameLayout ancestor, anyView itself if no ancestor is one, or null if neither is.
	 */
	public static FrameLayout findFrameLayout(View anyView) {
		View iteratorView = null;
		FrameLayout rv = null;
		iteratorView = anyView;
		if (anyView instanceof FrameLayout) {
			rv = (FrameLayout) anyView;
			iteratorView = anyView;

		}
		while (iteratorView != null) {
			if (iteratorView instanceof FrameLayout) {
				rv = (FrameLayout) iteratorView;
			}

			try {
				// A parent that is not a View makes this cast throw, which ends the walk, as a
				// null parent does.
				iteratorView = (View) iteratorView.getParent();
			} catch (Exception e) {
				break;
			}
		}

		return rv;
	}

	public void attachTo(View anyView) {
		// A view can have only one parent, so it is detached before addView.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);

		FrameLayout parentView = findFrameLayout(anyView);
		// anyView needs a FrameLayout at or above it; otherwise parentView is null here.
		parentView.addView(this);
	}
	
	public void wrapContent() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		setLayoutParams(params);
	}

	public void moveTo(int x, int y) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		setLayoutParams(params);
	}
	
	@Override
	public void onDragBegin(DragGesture source) {
		// Assumes FrameLayout.LayoutParams, as set in the constructor, and starts each drag from
		// the current margins.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		position.set(params.leftMargin, params.topMargin);
	}
	
	@Override
	public void onDragMove(DragGesture source, Vector2 offset) {
		// this.offset is scratch space; position keeps the unrounded float sum, so each offset is
		// treated as the change since the previous move. Example: position (10, 20) with offset
		// (3.5, -5) gives margins (13, 15), and position becomes (13.5, 15).
		this.offset.setFrom(this.position);
		this.offset.add(offset);
		this.position.setFrom(this.offset);
		moveTo((int) this.offset.x,
				(int) this.offset.y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// tell touch wrapper to process touch event.
		touchEventWrapper.onTouchEvent(event);

		// let drag gesture process touch event.
		touchTracker.handleTouch(touchEventWrapper);

		// Consuming every event, including the initial down, keeps the rest of the gesture coming
		// to this view.
		return true;
	}

}

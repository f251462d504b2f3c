package com.selverel.makeup.base.widgets.wheelmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.core.DeviceInfo;
import com.selverel.geometry.Vector2;

/**
 * View that draws a WheelDrawable and forwards touches to it. When the wheel reports a selected
 * segment, the listener gets that index and the matching entry of items, or null.
 */
public class WheelMenu extends View implements OnSegmentSelectedListener {

	boolean initialized = false;

	// xy position where we last touched the wheel
	Vector2 touchTracker = new Vector2();

	OnWheelItemListener clickListener;
	Object[] items;
	int selectedIndex;

	Drawable.Callback callback;

	WheelDrawable wheel;

	public WheelMenu(Context context) {
		super(context);
		initWheelMenu();
	}

	public WheelMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWheelMenu();
	}

	public WheelMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWheelMenu();
	}

	@SuppressLint("NewApi")
	public void initWheelMenu() {
		// In the layout editor this returns before the wheel is created, so wheel stays null.
		// onDraw, onSizeChanged and onVisibilityChanged check edit mode for the same reason.
		if (this.isInEditMode())
			return;

		Log.d("WheelMenu", "wheel initWheelMenu");

		// All three constructors call this. Calling it again on a running view throws.
		if (this.initialized) {
			throw new RuntimeException("already init");
		}

		// Layer types exist only from API 11. Software rendering is forced because segments clip
		// to arbitrary paths, which they treat as possibly unsupported under acceleration.
		if (DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		this.initialized = true;

		this.wheel = new WheelDrawable(this.getContext());
		// These placeholder labels come with null data, so selections report a null item until
		// setTexts or setImages supplies data. The wheel must already exist here because setTexts
		// writes through it.
		this.setTexts(new String[] { "use", "WheelMenu.setText(...)", ":)",
				"lots of text", "fun" }, null);

		// handle click events on the wheel
		this.setClickable(true);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setBackgroundDrawable(null);

		this.callback = new WheelMenuDrawableCallback(this);
		this.wheel.setCallback(callback);
		// Setting the listener is what routes selections to onSegmentSelected.
		this.wheel.listener = this;
	}

	// compute how big each arc segment is according to the number of items
	public void updateArcLength() {
		// A quarter turn is shared among the sectors. For example, 5 sectors give π/10 ≈ 0.314 rad
		// each. Zero sectors give an infinite angle.
		double segmentArcLength = (Math.PI / 2.0) / this.wheel.sectors.length;
		setArcLength(segmentArcLength);
	}

	// use fixed arc-segment length that fits `nSegments` into a quarter-wheel
	// arc
	public void setArcLengthForSegments(double nSegments) {
		// For example, nSegments 4 gives π/8 ≈ 0.393 rad per sector, however many sectors exist.
		double segmentArcLength = (Math.PI / 2.0) / nSegments;
		setArcLength(segmentArcLength);
	}

	// set the angular size of each sector
	public void setArcLength(double arcLength) {
		this.wheel.setSectorAngle(arcLength);
	}

	// specify which radius the wheel should start at
	public void setStartRadius(double rad) {
		this.wheel.innerRadius = rad;
		this.invalidate();
	}

	// set how far out from the origin the outer edge of the wheel appears. note
	// that you
	// may also need to increase the viewport for this to take visual effect
	public void setEndRadius(double rad) {
		this.wheel.outerRadius = rad;
		this.invalidate();
	}

	// specify what to draw within each sector
	public void setTexts(String[] labels, Object[] datas) {
		this.wheel.setLabels(labels);
		this.items = datas;
		this.invalidate();
	}

	public void setImageOption(WheelSegment sector){
	    this.wheel.setSingleSector(sector);
        this.invalidate();

	}

	public void setImages(WheelSegment[] sectors, Object[] datas) {
		this.wheel.setSectors(sectors);
		this.items = datas;
	}

	// set sliding disabled
	public void setRotatable(boolean clickable) {
		// TODO, be more specific, have separate flags for clicking vs rotating
		this.wheel.clickable = clickable;
	}

	// set whether to trigger click events on rim of cylinder, or inner wheel
	public void setIsInnerWheel(boolean isInnerWheel) {
		this.wheel.setReversed(isInnerWheel);
	}

	/**
     * Register a callback to be invoked when an item is clicked
     *
     * @param listener
     *            The callback that will be invoked.
     */
	public void setOnClickListener(OnWheelItemListener listener) {
		this.clickListener = listener;
	}

	// TODO, use a persistent model so that this is always in sync, even if not
	// currently displayed
	public int getClickedIndex() {
		// This reads the wheel's own index, not the selectedIndex field recorded in
		// onSegmentSelected.
		return this.wheel.selectedIndex;
	}

	/*
	 * Reset the rotation to starting state
	 */
	public void reset() {
		this.wheel.clearSelection();
		this.wheel.syncRotation();
		this.wheel.invalidateSelf();
	}

	/*
	 * For updating animation following the gesture
	 */
	public void updateMotion() {
		this.wheel.settleMotion();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (this.isInEditMode())
			return;
		this.wheel.draw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (this.isInEditMode())
			return;
		this.wheel.setBounds(0, 0, w, h);
	}

	/*
	 * Selects the item at the given index
	 */
	public void setSelectedIndex(int index) {
		this.wheel.setSelectedIndex(index);
		this.wheel.invalidateSelf();
	}

	/*
	 * Makes the selected item checked
	 */
	public void setHightlightSelected(boolean visible) {
		this.wheel.highlightVisible = visible;
	}

	/*
	 * Records the touch position and passes the event on to the wheel
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The position is recorded before forwarding, so it holds the latest touch even when the
		// wheel ignores the event.
		this.touchTracker.set(event.getX(), event.getY());
		return this.wheel.onTouchEvent(event);
	}

	@Override
	public void onSegmentSelected(WheelDrawable wheel, int segment) {
		// The index is stored even when no listener is set.
		this.selectedIndex = segment;
		if( this.clickListener != null ) {
		    Object item = null;
            // items may be null (the default labels) or shorter than the sector list. The item is
            // then null, but the index is still reported.
            if( this.items != null
                && this.items.length > segment
                && segment >= 0 )
            {
                item = this.items[segment];
            }
			this.clickListener.onItemSelected(this, this.selectedIndex, item);
		}
	}

	boolean visible = false;

	/*
	 * onVisibilityChanged() is called whenever the visibility of this view
	 * changes
	 */
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		if (this.isInEditMode())
			return;
		// This is also called when an ancestor's visibility changes. Comparing isShown() with the
		// cached flag schedules a frame only on the change to shown.
		if (isShown() != this.visible) {
			this.visible = isShown();
			if (this.visible) {
				this.wheel.scheduleFrame();
			}
		}
	}
}

/*
 * Pages are added into a single horizontal LinearLayout. onMeasure forces each page to the view's
 * width, so page i starts at x = width * i. Both touch handlers record (time, negated x) points in
 * a SmoothCurve. On ACTION_UP, onTouchEvent uses the curve's slope as a velocity and chooses the
 * next, previous or same page. moveToPage then keeps currentPage within range, calls the
 * IndexSelectListener and smooth-scrolls to that page. The listener is called without a null
 * check, so it must be set before the first snap or resetPage.
 */
package com.selverel.superstar.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selverel.core.DeviceInfo;
import com.selverel.geometry.SmoothCurve;

/**
 * Horizontal scroll view whose pages fill its width and which snaps to the
 * previous, current or next page when the touch ends.
 */
public class HorizontalSnapScrollView extends HorizontalScrollView {

	/**
	 * The scroll view's only child, which holds every page side by side.
	 */
	LinearLayout pageContainer;
	/**
	 * Collects (elapsedRealtime in ms, negated x) points for the current gesture. It is cleared on
	 * ACTION_DOWN, after a snap and on ACTION_CANCEL.
	 */
	protected SmoothCurve velocityTracker;

	int currentPage;

	/**
	 * Compared with the slope times 1000, which turns per-millisecond into per-second, divided by
	 * DeviceInfo.getDpcm().
	 */
	final double flingVelocityThreshold = 3;
	final double snapThreshold = 80;
	final double bounceDistance = 20;
	IndexSelectListener pageChangeListener;

	/**
	 * Negated x of the latest DOWN or MOVE event seen by onInterceptTouchEvent. On ACTION_UP,
	 * onTouchEvent measures the drag distance from it.
	 */
	double touchStartX = 0;

	public HorizontalSnapScrollView(Context context) {
		super(context);
		initView();
	}

	public HorizontalSnapScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(9)
	private void initView() {
		currentPage = 0;
		velocityTracker = new SmoothCurve();

		pageContainer = new LinearLayout(getContext());

		pageContainer.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		pageContainer.setOrientation(LinearLayout.HORIZONTAL);

		addView(pageContainer);

		this.setFadingEdgeLength(0);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		// setOverScrollMode exists only from API 9, hence the version check and @TargetApi(9).
		if (DeviceInfo.getSdkVersion() >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	public int getNumberOfPages() {
		return pageContainer.getChildCount();
	}

	public void setOnPageChangeListener(IndexSelectListener listener) {
		pageChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// In onMeasure call super.onMeasure prior to doing any work.
		super.onMeasure(widthSpec, heightSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		Log.d("HorizontalSnapScrollView", "width = " + width);
		// Every page takes the full width of the view
		for (int i = 0; i < pageContainer.getChildCount(); i++) {
			// For example, with a 720 px view and 3 pages, the container becomes 2160 px wide and
			// page 2 starts at x = 1440, which is where moveToPage scrolls.
			ViewGroup.LayoutParams childParams = pageContainer.getChildAt(i)
					.getLayoutParams();
			childParams.width = width;
		}

		// Measure again with the updated page widths
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();

		// Clearing on DOWN keeps points from an earlier gesture out of the new slope.
		if (action == MotionEvent.ACTION_DOWN) {
			velocityTracker.clear();
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			// x is negated so that dragging the finger left, which scrolls forward, gives a
			// positive slope and a positive distance, both of which mean NEXT.
			double x = -event.getX();
			double t = SystemClock.elapsedRealtime();
			touchStartX = -event.getX();
			velocityTracker.addPoint(t, x);
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = super.onTouchEvent(event);
		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_DOWN) {
			velocityTracker.clear();
		}

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			double x = -event.getX();
			double t = SystemClock.elapsedRealtime();
			velocityTracker.addPoint(t, x);
			break;
		case MotionEvent.ACTION_UP:
			int historicalLength = event.getHistorySize();

			x = -event.getX();
			t = SystemClock.elapsedRealtime();
			velocityTracker.addPoint(t, x);

			// The slope is per millisecond, and * 1000 makes it per second. For example, a slope
			// of 0.5 with getDpcm() = 100 gives 5, which is at least 3 and counts as a fling.
			double velocity = (velocityTracker.getSlope()) * 1000 / DeviceInfo.getDpcm();

			double distance = velocityTracker.getY(-1) - touchStartX;
			// A slow drag must cover a third of the width to change page, for example 720 / 3 =
			// 240 px.
			int snap_thres = getWidth() / 3;

			Log.d("HorizontalSnapScrollView", "distance = " + distance
					+ " thres = " + snap_thres);
			// A fast fling changes the page, otherwise the drag distance decides
			if (Math.abs(velocity) >= flingVelocityThreshold) {
				// A positive velocity means the finger moved left, so the view goes forward one
				// page.
				if (velocity > 0) {
					moveToPage(ImagePosition.NEXT);
				} else {
					moveToPage(ImagePosition.PREVIOUS);
				}
			} else if (Math.abs(distance) >= snap_thres) {
				if (distance > 0) {
					moveToPage(ImagePosition.NEXT);
				} else {
					moveToPage(ImagePosition.PREVIOUS);
				}
			} else {
				// Neither test passed, so the view scrolls back to the start of the page it is
				// already on.
				moveToPage(ImagePosition.CURRENT);
			}
			velocityTracker.clear();
			// The UP event is always reported as consumed once a snap has been started.
			res = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.clear();
		}
		return res;
	}

	public void addPage(View view) {
		pageContainer.addView(view);
	}

	protected void moveToPage(ImagePosition flag) {
		// NEXT stops at the last page and PREVIOUS stops at page 0, so currentPage stays between 0
		// and nbPage - 1. With no pages it stays at 0.
		int nbPage = pageContainer.getChildCount();

		if (flag == ImagePosition.NEXT) {
			if (currentPage < nbPage - 1)
				currentPage++;
		} else if (flag == ImagePosition.PREVIOUS) {
			if (currentPage > 0)
				currentPage--;
		}

		// Notify the listener of the new page, then scroll to it
		pageChangeListener.onIndexSelected(currentPage);
		// For example, a 720 px view on page 2 scrolls to x = 1440.
		smoothScrollTo(getWidth() * currentPage, 0);
	}

	/**
	 * Jumps back to page 0 and reports that index to the listener.
	 */
	public void resetPage() {
		currentPage = 0;
		smoothScrollTo(0, 0);
		pageChangeListener.onIndexSelected(currentPage);
	}
}

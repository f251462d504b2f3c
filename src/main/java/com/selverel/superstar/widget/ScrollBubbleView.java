/*
 * A page indicator that draws up to 12 filled circles in a row, centred in the view, and
 * highlights the one at currentIndex. The count, sizing and colors can be set, but only
 * setCurrentIndex and redraw invalidate the view. onDraw spaces the circle centres one bubbleStep
 * apart around the view's centre. onMeasure uses a 400 x 20 default size unless the parent fixes
 * or limits it.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScrollBubbleView extends View {

	/**
	 * bubbleStep is the distance between circle centres and must be recomputed whenever the radius
	 * or spacing changes.
	 */
	int currentIndex, bubbleCount, bubbleRadius, bubbleSpacing, activeColor,
			inactiveColor, bubbleStep;
	private Paint activePaint, inactivePaint;
	final int maxBubbles = 12;
	final int defaultInactiveColor = 0x7F7F7F7F;
	final int defaultActiveColor = Color.WHITE;
	final int defaultWidth = 400;
	final int defaultHeight = 20;
	final int defaultRadius = 5;
	final int defaultSpacing = 20;

	public ScrollBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetDefaults();
	}

	public void resetDefaults() {
		bubbleRadius = defaultRadius;
		bubbleCount = 1;
		bubbleSpacing = defaultSpacing;
		currentIndex = 0;
		activeColor = defaultActiveColor;
		inactiveColor = defaultInactiveColor;
		// With the defaults, the step is 5 * 2 + 20 = 30 px.
		bubbleStep = bubbleRadius * 2 + bubbleSpacing;
		createPaints();
	}

	public void setCurrentIndex(int index) {
		// Out-of-range indexes are clamped to the first or last bubble.
		if (index < 0)
			index = 0;
		else if (index > bubbleCount - 1)
			index = bubbleCount - 1;
		currentIndex = index;
		redraw();
	}

	public void setNumberOfBubbles(int count) {
		// Counts above 12 are capped at 12. This call neither redraws nor re-clamps currentIndex,
		// so callers follow it with setCurrentIndex.
		bubbleCount = count > maxBubbles ? maxBubbles : count;
	}

	public void setBubbleSizing(int radius, int spacing) {
		bubbleRadius = radius;
		bubbleSpacing = spacing;
		bubbleStep = bubbleRadius * 2 + bubbleSpacing;
	}

	public void setColors(int activeColor, int inactiveColor) {
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor;
		// The Paint objects are rebuilt because they hold the colors.
		createPaints();
	}

	public void redraw() {
		invalidate();
	}

	private void createPaints() {
		activePaint = new Paint();
		activePaint.setColor(activeColor);
		activePaint.setStyle(Paint.Style.FILL);
		inactivePaint = new Paint();
		inactivePaint.setColor(inactiveColor);
		inactivePaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		int startx = width / 2, starty = height / 2;

		// For example, in a 400 px view with a step of 30, a count of 3 starts at 200 - 30 = 170,
		// giving 170, 200 and 230. A count of 4 starts at 200 - (60 - 15) = 155, giving 155, 185,
		// 215 and 245, which are symmetric around 200.
		boolean odd = bubbleCount % 2 == 1;
		int offset = bubbleCount / 2;

		if (odd) {// bubble centered in middle
			startx -= (bubbleStep * offset);
		} else {// first bubble is half a step inward from the center
			startx -= (bubbleStep * offset) - (bubbleStep / 2);
		}

		for (int i = 0; i < bubbleCount; i++) {
			int x = startx + bubbleStep * i;
			if (i == currentIndex) {
				canvas.drawCircle(x, starty, bubbleRadius, activePaint);
			} else {
				canvas.drawCircle(x, starty, bubbleRadius, inactivePaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// EXACTLY takes the given size, AT_MOST caps the default size at it,
		// UNSPECIFIED keeps the default size plus padding.

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The default is 400 px plus the left and right padding offsets. Under AT_MOST 300 the
		// width becomes 300, and under EXACTLY it is the given size.
		int measuredWidth = getLeftPaddingOffset() + getRightPaddingOffset()
				+ this.defaultWidth;
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			measuredWidth = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			measuredWidth = Math.min(measuredWidth, widthSize);
			break;
		}

		// And the same for the height.
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int measuredHeight = getTopPaddingOffset() + getBottomPaddingOffset()
				+ this.defaultHeight;

		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			measuredHeight = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			measuredHeight = Math.min(measuredHeight, heightSize);
			break;
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}

/*
 * Draws one drawable scaled into the padded view area, and during measuring picks a size that
 * follows the drawable's aspect ratio within the parent's specs and optional max width and height.
 * setImageDrawable records the intrinsic size, refuses drawables without a positive one, and asks
 * for a new layout when that size changes. onMeasure records which axes the parent fixed in
 * fitWidth and fitHeight. updateBounds runs on size changes and new images, and stretches the
 * drawable's bounds to the full view along those fixed axes. Drawable callbacks go through a
 * BannerCallback so animation scheduling and redraws reach this view.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is like the standard ImageView but 
 * 1) it can scale up or down
 * 2) it can shrink the max respecting aspect ratio
 */
public class BannerImage extends View {

	private Drawable image = null;
	
	Matrix matrix = new Matrix();
	RectF drawableRect = new RectF();
	RectF viewRect = new RectF();
	
	/**
	 * Starting at -1 makes the first drawable always count as a size change; an empty image sets
	 * both to 0.
	 */
	int intrinsicWidth = -1, intrinsicHeight = -1;
	
	int maxHeight = Integer.MAX_VALUE;
	int maxWidth = Integer.MAX_VALUE;
	
	/**
	 * Set by onMeasure to true when the parent gave an EXACTLY spec on that axis; updateBounds
	 * then stretches the bounds across the padded view on that axis.
	 */
	boolean fitWidth = false;
	boolean fitHeight = false;
	
	/**
	 * When true, onMeasure lowers the larger of the two limits to the smaller one, so the view
	 * fits inside a square box.
	 */
	public boolean keepAspect = false;
	
	/**
	 * Holds two points, left-top then right-bottom; only the first four entries are used.
	 */
	float[] mappedPoints = new float[2*4];
	Drawable.Callback callback;
	
	public BannerImage(Context context) {
		super(context);
		initCallback();
	}
	public BannerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCallback();
	}
	public BannerImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCallback();
	}
	void initCallback() {
		callback = new BannerCallback(this);
	}
	public void setImageResource(int resId) {
		setImageDrawable(getResources().getDrawable(resId));
	}
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap==null)
			setImageDrawable(null);
		else
			setImageDrawable(new BitmapDrawable(getResources(),bitmap));
	}
	public Drawable getDrawable() {
		return image;
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (image!=null) {
			int[] state = getDrawableState();
			image.setState(state);
		}
	}
	public void setImageDrawable(Drawable an_image) {
		// The old drawable is detached so its scheduled runnables and redraws stop reaching this
		// view.
		if (image!=null) {
			unscheduleDrawable(image);
			image.setCallback(null);
		}
		image = an_image;
		if (image==null) {
			//empty image
			intrinsicWidth = intrinsicHeight = 0;
			invalidate();
			updateBounds();
		} else {
			image.setCallback(callback);
			boolean sizeChanged = false;
			if (intrinsicWidth!=image.getIntrinsicWidth() || intrinsicHeight!=image.getIntrinsicHeight()) {
				sizeChanged = true;
				intrinsicWidth = image.getIntrinsicWidth();
				intrinsicHeight = image.getIntrinsicHeight();
			}
			// Drawables without a positive intrinsic size are refused because onMeasure derives
			// the aspect factor from them.
			if (intrinsicWidth<=0 || intrinsicHeight<=0) {
				throw new RuntimeException("BannerImage is not for drawables with indeterminate sizes");
			}
			updateBounds();
			// Only a change of intrinsic size needs a new layout; a same-size swap just redraws.
			if (sizeChanged)
				requestLayout();
			invalidate();
		}
	}
	public void setMaxWidth(int newMax) {
		if (newMax<0)
			throw new RuntimeException("invalid max width: "+newMax);
		maxWidth = newMax;
	}
	public void setMaxHeight(int newMax) {
		if (newMax<0)
			throw new RuntimeException("invalid max height: "+newMax);
		maxHeight = newMax;
	}
	@Override
	public void invalidateDrawable(Drawable dr){
		if (dr==image)
			invalidate();
		else
			super.invalidateDrawable(dr);
	}
	void updateBounds() {
		matrix.reset();
		if (image!=null) {
			image.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
			drawableRect.set(0, 0, intrinsicWidth, intrinsicHeight);
			viewRect.set(getPaddingLeft(),getPaddingTop(),getWidth()-getPaddingRight(),getHeight()-getPaddingBottom());
			// CENTER scales evenly to fit inside the padded area and centers the result. Example:
			// a 200x100 image in a 300x300 area with no padding maps to 0,75 through 300,225.
			matrix.setRectToRect(drawableRect, viewRect,Matrix.ScaleToFit.CENTER);
			mappedPoints[0] = 0;
			mappedPoints[1] = 0;
			mappedPoints[2] = intrinsicWidth;
			mappedPoints[3] = intrinsicHeight;
			matrix.mapPoints(mappedPoints);
			// An axis fixed by the parent is stretched to the full padded extent, which can change
			// the aspect ratio.
			if (fitWidth && ! fitHeight) {
				mappedPoints[0] = viewRect.left;
				mappedPoints[2] = viewRect.right;
			}
			if (fitHeight && ! fitWidth) {
				mappedPoints[1] = viewRect.top;
				mappedPoints[3] = viewRect.bottom;
			}
			// With both axes fixed, the centered rect is widened outward to whole pixels so
			// rounding leaves no gap at the edges.
			if (fitWidth && fitHeight) {
				mappedPoints[0] = (float)Math.floor(mappedPoints[0]);
				mappedPoints[1] = (float)Math.floor(mappedPoints[1]);
				mappedPoints[2] = (float)Math.ceil(mappedPoints[2]);
				mappedPoints[3] = (float)Math.ceil(mappedPoints[3]);
			}
			image.setBounds(Math.round(mappedPoints[0]),Math.round(mappedPoints[1]),Math.round(mappedPoints[2]),Math.round(mappedPoints[3]));
		}
	}
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		updateBounds();
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image!=null)
			image.draw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (image==null)
			super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		else {
			// Height per unit of width; a 200x100 drawable gives 0.5.
			final float factor = image.getIntrinsicHeight() /(float) image.getIntrinsicWidth();
			int contentWidth = width;
			contentWidth -= getPaddingLeft();
			contentWidth -= getPaddingRight();
			final int height = MeasureSpec.getSize(heightMeasureSpec);
			final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			// AT_MOST counts as unspecified here as well as UNSPECIFIED; only EXACTLY fixes an
			// axis.
			boolean unspecifiedWidth = widthMode != MeasureSpec.EXACTLY;
			boolean unspecifiedHeight = heightMode != MeasureSpec.EXACTLY;
			// An AT_MOST size is an upper bound, while UNSPECIFIED gives none.
			final int maxAllowedHeight = (heightMode==MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : height;
			final int maxAllowedWidth = (widthMode==MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : width;
			int viewMaxHeight = Math.min(maxAllowedHeight,maxHeight);
			int viewMaxWidth = Math.min(maxAllowedWidth,maxWidth);
			int finalWidth = width;
			int finalHeight = unspecifiedHeight ? Math.round(contentWidth * factor) + getPaddingTop() + getPaddingBottom() : MeasureSpec.getSize(heightMeasureSpec);
			if (keepAspect) {
				if (viewMaxHeight>viewMaxWidth)
					viewMaxHeight = viewMaxWidth;
				if (viewMaxWidth>viewMaxHeight)
					viewMaxWidth = viewMaxHeight;
			}
			if (!(unspecifiedWidth || unspecifiedHeight)) {
				finalWidth = MeasureSpec.getSize(widthMeasureSpec);
				finalHeight = MeasureSpec.getSize(heightMeasureSpec);
			} else {
				if (unspecifiedWidth && unspecifiedHeight) {
					if (viewMaxWidth == Integer.MAX_VALUE && viewMaxHeight==Integer.MAX_VALUE) {
						finalWidth = image.getIntrinsicWidth();
						finalHeight = image.getIntrinsicHeight();
					} else {
						// Starting one above both limits forces the clamps below to apply.
						// Example: limits 300x300, factor 0.5, no padding: height becomes 300 and
						// width 600, then width is clamped to 300 and height becomes 150.
						finalHeight = viewMaxHeight + 1;
						finalWidth = viewMaxWidth + 1;
					}
				} 
				if (unspecifiedHeight && finalHeight>viewMaxHeight)
					if (unspecifiedWidth) {
						finalHeight = viewMaxHeight;
						finalWidth = Math.round((finalHeight-getPaddingTop() - getPaddingBottom()) / factor + getPaddingLeft() + getPaddingRight());
					} else {
						finalHeight = viewMaxHeight;
					}
				if (unspecifiedWidth && finalWidth>viewMaxWidth) {
					finalWidth = viewMaxWidth;
					if (unspecifiedHeight)
						finalHeight = Math.round((finalWidth - getPaddingLeft() - getPaddingRight()) * factor + getPaddingTop() + getPaddingBottom());
				}
				if (unspecifiedWidth && !unspecifiedHeight) {
					finalWidth = Math.min(viewMaxWidth, Math.round((finalHeight-getPaddingTop() - getPaddingBottom()) / factor + getPaddingLeft() + getPaddingRight()));
				}
				if (unspecifiedHeight && !unspecifiedWidth) {
					finalHeight = Math.min(viewMaxHeight, Math.round((finalWidth - getPaddingLeft() - getPaddingRight()) * factor + getPaddingTop() + getPaddingBottom()));
				}
				
			}
			
			// Recorded for the next updateBounds call, which decides from these flags which axes
			// to stretch.
			fitWidth = !unspecifiedWidth;
			fitHeight = !unspecifiedHeight;
			// A result above a limit throws rather than being clipped.
			if (finalWidth > viewMaxWidth)
				throw new RuntimeException("Width is bigger than max "+finalWidth+" > "+viewMaxWidth+" resize = "+unspecifiedWidth);
			if (finalHeight > viewMaxHeight)
				throw new RuntimeException("height is bigger than max "+finalHeight+" > "+viewMaxHeight+" resize = "+unspecifiedWidth);
			// setting the measured values to resize the view to
			// fit the image
			setMeasuredDimension(finalWidth,finalHeight);
		}
	}

}

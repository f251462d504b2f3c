/*
 * Combines several wheel segments into one: children are drawn in array order, and alpha, dither,
 * color filter, visibility, state, level, bounds and wedge geometry are all passed to each child.
 * Children report invalidation and scheduling to this drawable, which passes them on through its
 * own callback. The child list lives in a LayerState that getConstantState hands out for sharing;
 * mutate swaps in a private copy before changing children.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LayeredWheelSegment extends WheelSegment implements Drawable.Callback
{

	/**
	 * Value used for opacity; cached from the first time it is calculated. If
	 * this is 0, the opacity is not yet known.
	 */
	private int opacity = 0;

	/**
	 * Temp rect.
	 */
	private final Rect tempRect = new Rect();

	/**
	 * May be shared with drawables created from getConstantState until mutate replaces it with a
	 * copy.
	 */
	LayerState layerState;

	/**
	 * Whether mutate() has already run.
	 */
	private boolean mutated;

	/**
	 * Copies the given state, cloning children, then sizes the spacing arrays to the child count
	 * so the intrinsic size loops can index them.
	 */
	LayeredWheelSegment(LayerState state, Resources res) {
		this.layerState = newLayerState(state, res);
		allocateSpacing(this.layerState.childCount);
	}

	/**
	 * Leaves the spacing arrays unallocated; with zero children the intrinsic size loops never
	 * read them.
	 */
	LayeredWheelSegment() {
		this.layerState = this.newLayerState( null, null);
	}

	public LayeredWheelSegment(WheelSegment[] segments) {
		this( segments, null);
	}

	LayeredWheelSegment(WheelSegment[] segments, LayerState state) {
		this();

		final int N = segments.length;
		final LayerChild[] children = new LayerChild[N];

		for( int i = 0; i < N; ++i ) {
			children[i] = new LayerChild();
			children[i].drawable = segments[i];
			// This drawable becomes each child's callback, so a child's invalidate reaches
			// invalidateDrawable below.
			segments[i].setCallback( this);
			this.layerState.childConfigs |= segments[i].getChangingConfigurations();
		}
		this.layerState.childCount = N;
		this.layerState.children = children;
		allocateSpacing(N);
	}

	/**
	 * One zero entry per child: children are spaced and padded by their insets only.
	 */
	void allocateSpacing(int n) {
		this.horizontalSpacing = new int[n];
		this.verticalSpacing = new int[n];
		this.horizontalPadding = new int[n];
		this.verticalPadding = new int[n];
	}

	LayerState newLayerState(LayerState state, Resources res) {
		return new LayerState(state, this, res);
	}

	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}

	public void draw(Canvas canvas) {
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		// Later children paint over earlier ones.
		for (int i = 0; i < N; ++i) {
			array[i].drawable.draw(canvas);
		}
	}

	@Override
	public int getChangingConfigurations() {
		// Merges this drawable's own mask with the stored state mask and the ORed masks of all
		// children.
		return super.getChangingConfigurations()
				| this.layerState.changingConfigurations
				| this.layerState.childConfigs;
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		// The returned flag reflects only this drawable; the children's results are ignored.
		boolean changed = super.setVisible(visible, restart);

		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			array[i].drawable.setVisible(visible, restart);
		}
		return changed;
	}

	@Override
	public void setDither(boolean dither) {
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			array[i].drawable.setDither(dither);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			array[i].drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			array[i].drawable.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		// A nonzero cached value wins; otherwise the state's cached merge of child opacities is
		// returned.
		return this.opacity != 0 ? this.opacity : this.layerState.getOpacity();
	}

	@Override
	public boolean isStateful() {
		return this.layerState.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean changed = false;

		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			// Every child receives the state even after one has reported a change; the result is
			// true if any child changed.
			if (array[i].drawable.setState(state)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	protected boolean onLevelChange(int level) {
		boolean changed = false;

		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			if (array[i].drawable.setLevel(level)) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			final LayerChild r = array[i];
			// Insets shrink each side: bounds 0,0,100,100 with insetLeft 5 and insetRight 10 give
			// the child 5,0,90,100.
			r.drawable.setBounds(
					bounds.left + r.insetLeft,
					bounds.top + r.insetTop,
					bounds.right - r.insetRight,
					bounds.bottom - r.insetBottom);
		}
	}

	public void updatePath() {
		final LayerChild[] array = this.layerState.children;
		final ArcGeometry geom = getGeometry();
		final int N = this.layerState.childCount;

		for (int i = 0; i < N; ++i) {
			// setGeometry copies the values into each child and rebuilds its path, so children get
			// their own copy of the parent's wedge.
			array[i].drawable.setGeometry(geom);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		int width = -1;
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;
		int hSpace = 0;
		int hPadding = 0;
		for (int i = 0; i < N; ++i) {
			final LayerChild r = array[i];
			// Spacing and padding for child i are the sums of the entries of earlier children.
			// With widths 40 and 30, no insets and zero spacing the result is 40; with no children
			// it stays -1.
			final int length = r.drawable.getIntrinsicWidth()
					+ r.insetLeft
					+ r.insetRight
					+ hSpace
					+ hPadding;
			if (length > width) {
				width = length;
			}
			hSpace += this.horizontalSpacing[i];
			hPadding += this.horizontalPadding[i];
		}
		return width;
	}

	@Override
	public int getIntrinsicHeight() {

		int height = -1;
		final LayerChild[] array = this.layerState.children;
		final int N = this.layerState.childCount;
		int vSpace = 0;
		int vPadding = 0;
		for (int i = 0; i < N; ++i) {
			final LayerChild r = array[i];
			final int length = r.drawable.getIntrinsicHeight()
					+ r.insetTop
					+ r.insetBottom
					+ vSpace
					+ vPadding;
			if (length > height) {
				height = length;
			}
			vSpace += this.verticalSpacing[i];
			vPadding += this.verticalPadding[i];
		}
		return height;
	}

	@Override
	public ConstantState getConstantState() {
		if (this.layerState.isConstantState()) {
			// The mask is refreshed before the shared state is handed out.
			this.layerState.changingConfigurations = getChangingConfigurations();
			return this.layerState;
		}
		return null;
	}

	@Override
	public Drawable mutate() {
		// Runs once; the state is copied so other drawables sharing the old state are not
		// affected, then each child is mutated. Throws if any child has no constant state.
		if (!this.mutated && super.mutate() == this) {
			if (!this.layerState.isConstantState()) {
				throw new IllegalStateException(
						"One or more children of this LayerDrawable does not have constant state; this drawable cannot be mutated.");
			}
			this.layerState = new LayerState(this.layerState, this, null);
			final LayerChild[] array = this.layerState.children;
			final int N = this.layerState.childCount;
			for (int i = 0; i < N; ++i) {
				array[i].drawable.mutate();
			}
			this.mutated = true;
		}
		return this;
	}

	/**
	 * allocateSpacing fills these with zeros, one entry per child.
	 */
	private int[] horizontalSpacing;
	private int[] verticalSpacing;
	private int[] horizontalPadding;
	private int[] verticalPadding;

}

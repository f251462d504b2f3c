/*
 * Shows a row of sixteen crayon icons, each an ImageView holding a PenDrawable, and turns touches
 * into color picks. The constructor runs init, which attaches a PaletteTouchListener and calls
 * loadBitmaps to decode each icon and add a cell; onMeasure then resizes every cell to an equal
 * share of the width. The touch listener reads and writes pressed, selectedIndex, previousIndex
 * and shown directly and reports picks through listener. Each cell has two flags: selectIndex sets
 * highlighted and highlight sets lowered, each after clearing its own flag on every cell.
 */
package com.selverel.superstar.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selverel.core.DeviceInfo;
import com.selverel.superstar.R;
import com.selverel.superstar.drawable.PenDrawable;

public class CrayonPaletteLayout extends LinearLayout {

	private static long[] PALETTE_ARGB = 
	    { 0xFFFFFFFFl, 0xFF00EDFBl, 0xFF1CAEEFl, 0xFF1C7DD6l, 0xFF2161E9l, 0xFF231BE5l,
		0xFF0E0B97l, 0xFF5813E6l, 0xFFA268E6l, 0xFFA662A5l, 0xFF5D0460l, 0xFF9C7000l, 
		0xFFEDC768l, 0xFF34D87Bl, 0xFF1F5C00l, 0x222222l};

	static int[] PALETTE_COLORS = new int[PALETTE_ARGB.length];
	static {
	    // swap red with blue
	    for ( int i = 0; i < PALETTE_ARGB.length; i++) {
			// Masking to the low 24 bits drops the source alpha and OR-ing 0xFF000000 makes every
			// entry opaque; the shifts then move bits 16-23 to 0-7 and back, so 0xAARRGGBB ends up
			// as 0xFFBBGGRR with green unchanged.
			PALETTE_COLORS[i] = ((int) ( PALETTE_ARGB[i] & 0xFFFFFFl ) );
			PALETTE_COLORS[i]|= 0xFF000000; //set alpha to 1.0
			PALETTE_COLORS[i]= (int)
			(
			((PALETTE_COLORS[i] <<  16) & 0x00FF0000) |
			((PALETTE_COLORS[i] >>  16) & 0x000000FF) |
			((PALETTE_COLORS[i]      ) & 0xFF000000) |
			((PALETTE_COLORS[i]      ) & 0x0000FF00)
			);
		}
	}

	private int cellWidth;
	private int cellHeight;
	private int[] drawableIds;

	private int startIndex = 0;

	private int minCellSize =  8;
	private int maxCellSize =  10;

	/**
	 * Receives picks from setColorIndex and from PaletteTouchListener on touch-up.
	 */
	public PickerListener listener;

	public int selectedIndex;
	boolean shown = false;

	String logTag = "Layout Drawable";

	public CrayonPaletteLayout(final Context context,
								boolean allowDeselect) {
		super(context);
		this.allowDeselect = allowDeselect;
		init();
	}

     // Set whether the palette counts as shown
     public void setShow(boolean b) {
         shown = b;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void init() {
		// setLayerType exists only from Honeycomb on, so the runtime check guards older devices;
		// TargetApi just silences the lint check.
		if ( DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		setDrawingCacheEnabled(false);
		cellWidth = 0;
		cellHeight = 0;
		setClickable(true);
		setFocusable(true);
        pressed = false;
		setOnTouchListener(new PaletteTouchListener(this));
		loadBitmaps();
    }

	/**
	 * index must name an existing cell; the same index picks the color from PALETTE_COLORS for the
	 * listener.
	 */
	public void setColorIndex(int index) {
		selectIndex(index);
		if (listener != null) {
			listener.onPickerChangedAt(this, index, PALETTE_COLORS[index]);
		}
	}

	/**
	 * Scales x by the color count over the width and clamps to the cells, e.g. width 800 and x 125
	 * give 16*125/800 = 2; a zero width before layout would throw ArithmeticException.
	 */
	public int indexAt(int x) {
		int i = (PALETTE_COLORS.length * x) / getWidth();
		if ( i >= getChildCount() )
			i = getChildCount() - 1;
		else if (i < 0)
			i = 0;
		return i;
	}

	public void clearSelection() {
		// Every child must be an ImageView holding a PenDrawable, as addCell builds them.
		for (int i = 0; i < getChildCount(); i++) {
			((PenDrawable)((ImageView) getChildAt(i)).getDrawable()).highlighted = false;
			((PenDrawable)((ImageView) getChildAt(i)).getDrawable()).invalidateSelf();
		}
	}
	
	
	/**
	 * Resource ids of the crayon icons, one per palette color.
	 */
	private void initDrawableIds() {
		drawableIds = new int[16];
		drawableIds[0] = R.drawable.ss_icon_crayon1;
		drawableIds[1] = R.drawable.ss_icon_crayon2;
		drawableIds[2] = R.drawable.ss_icon_crayon3;
		drawableIds[3] = R.drawable.ss_icon_crayon4;
		drawableIds[4] = R.drawable.ss_icon_crayon5;
		drawableIds[5] = R.drawable.ss_icon_crayon6;
		drawableIds[6] = R.drawable.ss_icon_crayon7;
		drawableIds[7] = R.drawable.ss_icon_crayon8;
		drawableIds[8] = R.drawable.ss_icon_crayon9;
		drawableIds[9] = R.drawable.ss_icon_crayon10;
		drawableIds[10] = R.drawable.ss_icon_crayon11;
		drawableIds[11] = R.drawable.ss_icon_crayon12;
		drawableIds[12] = R.drawable.ss_icon_crayon13;
		drawableIds[13] = R.drawable.ss_icon_crayon14;
		drawableIds[14] = R.drawable.ss_icon_crayon15;
		drawableIds[15] = R.drawable.ss_icon_crayon16;
	}

	public void selectIndex(int i) {
		clearSelection();
		Log.d(logTag, "child total = " + getChildCount() +  " child at " + i);
		((PenDrawable)((ImageView)getChildAt(i)).getDrawable()).highlighted = true;
		((PenDrawable)((ImageView)getChildAt(i)).getDrawable()).invalidateSelf();
	}

	/**
	 * Resets the lowered flag that highlight sets, not the highlighted flag.
	 */
	public void clearHighlights() {
		for ( int i = 0; i < getChildCount(); i++) {
			((PenDrawable)((ImageView) getChildAt(i)).getDrawable()).lowered = false;
			((PenDrawable)((ImageView) getChildAt(i)).getDrawable()).invalidateSelf();
		}
	}

	public void highlight( int i ) {
		clearHighlights();
		((PenDrawable)((ImageView) getChildAt(i)).getDrawable()).lowered = true;
		((PenDrawable)((ImageView) getChildAt(i)).getDrawable()).invalidateSelf();
	}

	Paint paint = new Paint();
	@Override
	public void onDraw(Canvas c) {
		paint.setColor(0x8FFFFF00);
	}

	boolean allowDeselect;

	boolean pressed; // track touch on palette

	/**
	 * -1 means no earlier pick, in which case the touch listener copies the current index.
	 */
	int previousIndex = -1; // for slip selection

	/**
	 * Cells start at 1x1 because the real size is known only in onMeasure; drawableIds and
	 * PALETTE_COLORS are indexed together, so they must keep the same length.
	 */
	void loadBitmaps() {
		cellHeight = 1; //initial
		cellWidth  = 1;
		initDrawableIds();
		// put the pens in the layout
		for (int i = 0; i < PALETTE_COLORS.length; i++) {
			Bitmap b = BitmapFactory.decodeResource(
					getResources(),
					drawableIds[i]);
			addCell(PALETTE_COLORS[i], b);
		}
		invalidate(); // redraw the palette pens
	}

	void setCellSize(int measuredWidth, int measuredHeight) {
		cellHeight  = measuredHeight;
		cellWidth = measuredWidth / PALETTE_COLORS.length;

		for (int i = 0; i < getChildCount(); i++) {
			final View cell = getChildAt(i);
			ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
			layoutParams.width = cellWidth;
			layoutParams.height= cellHeight;
			cell.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onMeasure(
			final int widthMeasureSpec, final int heightMeasureSpec) {
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Only 90% of the offered width is shared among the cells, e.g. 1000 becomes 900 and each
		// cell gets 900/16 = 56 pixels, the remainder unused; super.onMeasure still gets the
		// original specs, after the children's params have changed.
		measuredWidth = ( int ) ( measuredWidth * 0.9 );
		setCellSize( measuredWidth, measuredHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void addCell(int color, final Bitmap bitmap) {
		ImageView cell = new ImageView(getContext());
		cell.setLayoutParams(new LinearLayout.LayoutParams(
				cellWidth, cellHeight));
		PenDrawable pen = new PenDrawable(bitmap);
		pen.stretch = true;
		cell.setImageDrawable(pen);
		addView(cell);
	}
}

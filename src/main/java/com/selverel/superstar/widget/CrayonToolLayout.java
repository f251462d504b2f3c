/*
 * Builds a drawing-tool panel: a right-aligned row of three brush-size buttons and a close button
 * above a CrayonPaletteLayout, all sized from the screen width and starting invisible. It is the
 * palette's PickerListener, and the brush click listeners write brushSize into its fields; each
 * change reaches delegate as onToolChanged with the eraser flag, brush size and color. hide
 * reports the end of a session through onToolReset. Set delegate soon after construction, since
 * hide and setIsEraser call it without a null check.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.selverel.core.DeviceInfo;
import com.selverel.libs.display.HighlightDrawable;

import java.util.HashMap;

public class CrayonToolLayout extends LinearLayout implements PickerListener{
    public LinearLayout rootLayout;

    public LinearLayout toolRow; // brush size buttons and close button

    public ImageView closeButton;

    public CrayonPaletteLayout palette;

    public CrayonToolListener delegate;

    public boolean isEraser = false;
    /**
     * 0 small, 1 medium, 2 large, as set by the three brush click listeners.
     */
    public int brushSize = 1;
    public int selectedColor = -1;

    int screenWidth = 1000;

    ImageView eraserButton;
    ImageView smallBrushButton;
    ImageView mediumBrushButton;
    ImageView largeBrushButton;

    ShapeDrawable selectedDrawable;
    ShapeDrawable unselectedDrawable;

    /**
     * Constructor.
     * @param context
     */
    public CrayonToolLayout(final Context context) {
        super(context);
        initLayout();
    }

    /**
     * Set view visibility to INVISIBLE.
     */
    public void hide() {
        // Only a visible panel is hidden and reported, so calling this again before the panel is
        // shown does not notify again.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
            invalidate();
            delegate.onToolReset(this);
        }
    }

    /**
     * Initialize the layout.
     */
    private void initLayout() {
        screenWidth = DeviceInfo.getScreenMetrics().widthPixels;
        setClickable(true);
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toolRow = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        toolRow.setLayoutParams(params);
        toolRow.setOrientation(LinearLayout.HORIZONTAL);

        closeButton = new ImageView(getContext());
        // A square a sixteenth of the screen width, with the same left margin and an eighth of it
        // as padding, e.g. 1080 px gives 67, margin 67 and padding 8.
        LayoutParams closeParams = new LayoutParams(
                screenWidth / 16,
                screenWidth / 16);
        int buttonSizeBuffer = screenWidth / 16;
        closeParams.setMargins(buttonSizeBuffer, 0, 0, 0);
        closeButton.setLayoutParams(closeParams);
        closeButton.setPadding(
                buttonSizeBuffer / 8,
                buttonSizeBuffer / 8,
                buttonSizeBuffer / 8,
                buttonSizeBuffer / 8);
        // Must follow setLayoutParams, because the drawn cross takes its size from the button's
        // layout params.
        setCloseButtonImageResource(0);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new CrayonCloseClickListener(this));

        // With allowDeselect true the touch listener always takes its onPickerChangedAt branch, so
        // every tap inside the row counts as a pick.
        palette = new CrayonPaletteLayout(getContext(), true);
        LayoutParams paletteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paletteParams.gravity = Gravity.CENTER;
        palette.setLayoutParams(paletteParams);
        palette.listener = this;

        setupEraser();
        setupBrushButtons();
        toolRow.addView(smallBrushButton);
        toolRow.addView(mediumBrushButton);
        toolRow.addView(largeBrushButton);
        toolRow.addView(closeButton);
        toolRow.invalidate();
        rootLayout.addView(toolRow);
        rootLayout.invalidate();
        rootLayout.addView(palette);
        rootLayout.invalidate();
        addView(rootLayout);
        invalidate();
        setVisibility(View.INVISIBLE);
    }

    public void selectCrayon(int index) {
        if(delegate == null) {
            Log.d("DRAWING TOOL LAYOUT", "Delegate has not been set.  Resetting crayon will have no effect.");
        }
        // Out-of-range indices throw before any state changes; a missing delegate is only logged.
        if( index >= palette.getChildCount() || index < 0) {
            throw new IllegalArgumentException("DRAWING TOOL LAYOUT: cannot crayon index out of bound.");
        }
        // highlight sets lowered, setColorIndex reports the color but also sets highlighted, and
        // clearSelection removes highlighted again, leaving only the lowered marker; the medium
        // click then resets brushSize to 1 and notifies again.
        palette.highlight(index);
        palette.setColorIndex(index);
        palette.clearSelection();
        mediumBrushButton.performClick();
    }

    /**
     * Id 0 draws a red cross, 10 pixels wide, corner to corner on a transparent bitmap the size of
     * the button; any other id is decoded as a bitmap resource, and either is wrapped by
     * HighlightDrawable.wrapDrawable.
     */
    public void setCloseButtonImageResource(int resourceId) {
        Bitmap bitmap;
        if (resourceId == 0) {
            int w = closeButton.getLayoutParams().width;
            int h = closeButton.getLayoutParams().height;
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(10);

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawLine(0, 0, w, h, paint);
            canvas.drawLine(w, 0, 0, h, paint);
        } else {
            bitmap = BitmapFactory.decodeResource(
                    getResources(),
                    resourceId);
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        LayerDrawable imageDrawable = HighlightDrawable.wrapDrawable(drawable);
        closeButton.setImageDrawable(imageDrawable);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden eraser takes no space.
     */
    public void setEraserVisibility(boolean eraserVisibility) {
        if (eraserVisibility) {
            eraserButton.setVisibility(View.VISIBLE);
        } else {
            eraserButton.setVisibility(View.GONE);
        }
    }

    private void setupEraser() {
        eraserButton = new ImageView(getContext());
        LayoutParams eraserParams = new LayoutParams(
                screenWidth / 20,
                screenWidth / 20);

        eraserParams.gravity = Gravity.CENTER;
        int eraserBuffer = 20;
        eraserParams.setMargins(eraserBuffer, eraserBuffer, eraserBuffer, eraserBuffer);
        eraserButton.setLayoutParams(eraserParams);
        eraserButton.setClickable(true);
        eraserButton.setFocusable(true);
        setEraserVisibility(false);

        isEraser = false;
    }

    private void setupBrushButtons() {
        // Two oval drawables shared by all three brush buttons: pink marks the current size,
        // translucent gray the others; the 1x1 intrinsic size lets the ImageView's default scaling
        // fit them into the padded area.
        selectedDrawable = new ShapeDrawable(new OvalShape());
        selectedDrawable.setIntrinsicHeight(1);
        selectedDrawable.setIntrinsicWidth(1);
        selectedDrawable.getPaint().setStyle(Paint.Style.FILL);
        selectedDrawable.getPaint().setARGB(255, 255, 102, 153);//pink

        unselectedDrawable = new ShapeDrawable(new OvalShape());
        unselectedDrawable.setIntrinsicHeight(1);
        unselectedDrawable.setIntrinsicWidth(1);
        unselectedDrawable.getPaint().setStyle(Paint.Style.FILL);
        unselectedDrawable.getPaint().setARGB(200, 170, 170, 170); //gray

        LayoutParams layoutParams = new LayoutParams(
                screenWidth / 10,
                screenWidth / 10);
        //small
        int padding = (int) (0.4 * (layoutParams.width));
        smallBrushButton = new ImageView(getContext());
        smallBrushButton.setLayoutParams(layoutParams);
        smallBrushButton.setPadding(padding, padding, padding, padding);
        smallBrushButton.setClickable(true);
        smallBrushButton.setFocusable(true);

        //medium
        padding = (int) (0.3 * (layoutParams.width));
        mediumBrushButton = new ImageView(getContext());
        mediumBrushButton.setLayoutParams(layoutParams);
        mediumBrushButton.setPadding(padding, padding, padding, padding);
        mediumBrushButton.setClickable(true);
        mediumBrushButton.setFocusable(true);

        //large
        padding = (int) (0.2 * (layoutParams.width));
        largeBrushButton = new ImageView(getContext());
        largeBrushButton.setLayoutParams(layoutParams);
        largeBrushButton.setPadding(padding, padding, padding, padding);
        largeBrushButton.setClickable(true);
        largeBrushButton.setFocusable(true);

        smallBrushButton.setOnClickListener(new SmallBrushClickListener(this));
        mediumBrushButton.setOnClickListener(new MediumBrushClickListener(this));
        largeBrushButton.setOnClickListener(new LargeBrushClickListener(this));
        // delegate is still null here, so this click only sets the pink marker and brushSize 1.
        mediumBrushButton.performClick();//select default
    }

    /**
     * Sends the new eraser state with the current brush size and color.
     */
    public void setIsEraser(boolean eraser) {
        isEraser = eraser;
        delegate.onToolChanged(
                this,
                isEraser,
                brushSize,
                selectedColor);
    }

    @Override
    public void onPickerChanged(CrayonPaletteLayout crayonPaletteLayout) {
        //not needed
    }

    @Override
    public void onPickerChangedAt(CrayonPaletteLayout crayonPaletteLayout, int index, int color) {
        // called by palette layout when new color is selected
        Log.d("DRAWING TOOL LAYOUT", "COLOR DRAWING TOOL LAYOUT FUNC TOOL SELECT TO BE CALLED");
        // Stores color, not the position index.
        selectedColor = color;
        // A color pick always leaves eraser mode.
        isEraser = false;
        if(delegate != null) {
            delegate.onToolChanged(
                    this,
                    isEraser,
                    brushSize,
                    color);
        }
        // The event value is the int as signed decimal, e.g. 0xFF000000 becomes -16777216.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("color", "" + color);
        FlurryAgent.onEvent("crayon_color_selected", args);
    }
}

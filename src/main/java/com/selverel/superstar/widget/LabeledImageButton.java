package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.libs.display.HighlightDrawable;
import com.selverel.libs.display.ReloadableBitmapDrawable;
import com.selverel.superstar.drawable.RoundedClipDrawable;

/**
 *  Clickable view with both an image and some descriptive text.
 *
 *
 */
public class LabeledImageButton extends LinearLayout {

    ImageView imageView;
    TextView label;

    // Child height ratio:
    // 0.8 imageview height, 0.2 textview height

    /**
     * Construct a LabeledImageButton with default corner rounding.
     *
     * @param context     the Context the view is running in, through which it can access the current theme,
     *                    resources, etc.
     * @param imageSource the source of the image
     * @param label       the text associated with this button
     */
    public LabeledImageButton(final Context context, final String imageSource, final String label) {
        // Default corner rounding factor of 0.1.
        this(context, imageSource, 0.1f, label);
    }

    /**
     * @param context the Context the view is running in, through which it can access the current theme,
     *                resources, etc.
     * @param imageSource the source of the image
     * @param roundingRadiusFactor corner rounding factor for the image
     * @param label the text associated with this button
     */
    public LabeledImageButton(final Context context,
                              final String imageSource,
                              final float roundingRadiusFactor,
                              final String label) {
        super(context);
        // layer up drawables
        Drawable[] layers = new Drawable[] {
                new RoundedClipDrawable(roundingRadiusFactor),
                new ReloadableBitmapDrawable(imageSource),
                new HighlightDrawable()
        };
        // Layers draw first to last: the rounded clip, then the image, with the highlight on top.
        LayerDrawable imageDrawables = new LayerDrawable(layers);
        imageView = new ImageView(context);
        imageView.setImageDrawable(imageDrawables);
        imageView.setClickable(true);
        // Image clicks are passed to this layout, so a click listener set on the button itself
        // fires.
        imageView.setOnClickListener(new ParentClickListener(this));
        this.label = new TextView(context);
        this.label.setGravity(Gravity.CENTER);
        this.label.setTextColor(Color.WHITE);
        this.label.setText(label);
        // Add views
        setOrientation(LinearLayout.VERTICAL);
        this.addView(imageView);
        this.addView(this.label);
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        // Children are resized each time params are set. Later padding changes do not resize them.
        super.setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        layoutChildren();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    private void layoutChildren() {
        // Needs exact pixel width and height in the params; MATCH_PARENT or WRAP_CONTENT would
        // give negative sizes. For example, height 200 with no padding gives a 160 px image, a 40
        // px label and 20 px text.
        int mHeight = getLayoutParams().height - getPaddingTop() - getPaddingBottom();
        int mWidth = getLayoutParams().width - getPaddingLeft() - getPaddingRight();
        int mHeightImg = (int) ( mHeight * 0.8 );
        int mHeightText = mHeight - mHeightImg;
        int mTextSize = mHeightText / 2;
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mWidth, mHeightImg);
        imageView.setLayoutParams(lParams);

        lParams = new LinearLayout.LayoutParams(mWidth, mHeightText);
        label.setLayoutParams(lParams);
        // Pixel units, so the text is half the label height whatever the screen density.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }
}

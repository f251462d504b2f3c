/*
 * A full-size vertical layout whose only child is a square close button sitting at the top right.
 * setupViews builds the button, sizes it from the screen width and gives it an image. With no
 * resource id that image is a drawn red cross, and in every case the image is wrapped by
 * HighlightDrawable. A tap goes through CloseClickListener to the CloseButtonListener stored with
 * setOnCloseButtonClickedListener, so that listener should be set before the button can be tapped.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selverel.core.DeviceInfo;
import com.selverel.libs.display.HighlightDrawable;

public class CloseButtonLayout extends LinearLayout {

	private ImageView closeButton;
	CloseButtonListener closeListener;

	public CloseButtonLayout(Context context) {
		super(context);
		setupViews();
	}

	public void setupViews() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);

		closeButton = new ImageView(getContext());
		// The button is a square one sixteenth of the screen width, for example 1080 px / 16 = 67
		// px.
		int height = getCloseButtonHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				height, height);
		params.gravity = Gravity.RIGHT;

		// The layout params must be set before setCloseButtonImageResource runs, because the drawn
		// cross reads its size back from them.
		closeButton.setLayoutParams(params);

		// The padding is one eighth of the side on every edge, for example 67 / 8 = 8 px.
		final int padding = height / 8;
		closeButton.setPadding(padding, padding, padding, padding);

		closeButton.setClickable(true);
		closeButton.setOnClickListener(new CloseClickListener(this));

		setCloseButtonImageResource(0);
		addView(closeButton);
	}

	public static int getCloseButtonHeight() {
		return DeviceInfo.getScreenMetrics().widthPixels / 16;
	}

	public void setCloseButtonImageResource(int resource_id) {
		Bitmap bmp;
		if (resource_id == 0) {
			// No resource given: draw a red cross
			final int width = closeButton.getLayoutParams().width;
			final int height = closeButton.getLayoutParams().height;
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStrokeWidth(10);

			// The cross bitmap has the button's full size, and its two lines join opposite
			// corners.
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas cvs = new Canvas(bmp);
			cvs.drawLine(0, 0, width, height, paint);
			cvs.drawLine(width, 0, 0, height, paint);
		} else {
			bmp = BitmapFactory.decodeResource(getResources(), resource_id);
		}

		Drawable drawable = new BitmapDrawable(getResources(), bmp);

		LayerDrawable d = HighlightDrawable.wrapDrawable(drawable);
		closeButton.setImageDrawable(d);
	}

	/**
	 * Stores the callback that CloseClickListener calls with this layout when the button is
	 * tapped.
	 */
	public void setOnCloseButtonClickedListener(CloseButtonListener listener) {
		closeListener = listener;
	}

}

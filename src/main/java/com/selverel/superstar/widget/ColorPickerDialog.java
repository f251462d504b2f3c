/*
 * A title-less dialog in which the user picks a color by touching a spectrum image. The layout
 * stacks a prompt, the PickColorImageView, a preview strip and a row with Cancel and Done buttons,
 * all centred on a half-transparent black background. The image view reports each touch through
 * onColorSelected, which stores the color and paints the preview. CancelClickListener and
 * DoneClickListener read the listener field, and Done also reads selectedColor, before they
 * dismiss the dialog.
 */
package com.selverel.superstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageLoader;
import com.selverel.libs.PhoneCameraHelper;

public class ColorPickerDialog extends Dialog implements PickColorListener {
	/**
	 * Read by CancelClickListener and DoneClickListener. When it is null, both buttons only
	 * dismiss the dialog.
	 */
	ColorPickerListener listener;
	ImageView colorPreview;
	/**
	 * Starts as the pixel under the marker's first position and is then replaced on every touch.
	 * DoneClickListener passes it to onDone.
	 */
	int selectedColor;
	/**
	 * Caller-owned data kept by setTag and getTag, so a listener can tell which request a dialog
	 * belongs to.
	 */
	Object tag;

	public ColorPickerDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent();
	}

	void initContent() {
		// The window feature has to be requested before setContentView, which is why the two calls
		// stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildLayout());
	}

	View buildLayout() {
		// use a linear layout b/c init is easier
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0x7F000000);
		layout.setGravity(Gravity.CENTER);

		// All widths come from 70% of the screen width, and the text size is one twentieth of
		// that. For example, 1000 px gives 700 px and 35 px text.
		int width = (int) (0.7 * DeviceInfo.getScreenWidth());
		float textSize = (float) (width / 20.0);

		TextView text = new TextView(getContext());
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		text.setLayoutParams(textParams);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		text.setText(" Please pick a color");

		Bitmap spectrumBmp = null;
		try {
			// If the spectrum asset fails to load, a RuntimeException is thrown, so the dialog
			// cannot be built without it.
			spectrumBmp = ImageLoader.decodeAsset(
					getContext().getAssets(),
					"asset://others/color_spectrum.jpg",
					Bitmap.Config.ARGB_8888, PhoneCameraHelper.maxSize);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(
					"Could not load asset://others/color_spectrum.jpg");
		}

		PickColorImageView imageView = new PickColorImageView(getContext(),
				spectrumBmp);
		imageView.setDeleate(this);

		// The image height keeps the bitmap's aspect ratio, for example 700 / 2.0 = 350 px.
		int imageHeight = (int) (width / imageView.getBitmapAspectRatio());
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				width, imageHeight);
		imageParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imageParams);

		colorPreview = new ImageView(getContext());
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
				width, (int) (imageHeight * 0.25));
		previewParams.gravity = Gravity.CENTER;
		colorPreview.setLayoutParams(previewParams);

		// The view has not been laid out yet, so getSelectedColor falls back to the bitmap's own
		// size and returns the pixel at the bitmap centre.
		selectedColor = imageView.getSelectedColor();
		colorPreview.setBackgroundColor(selectedColor);

		LinearLayout bar = new LinearLayout(getContext());
		// The button bar copies the preview's width and height.
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) previewParams);
		bar.setLayoutParams(barParams);
		bar.setOrientation(LinearLayout.HORIZONTAL);

		Button cancel = new Button(getContext());
		// Both buttons have weight 1 with a wrap-content width, so they share the bar's width.
		cancel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		cancel.setText("Cancel");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancel.setOnClickListener(new CancelClickListener(this));

		Button done = new Button(getContext());
		done.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		done.setText("Done");
		done.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		done.setOnClickListener(new DoneClickListener(this));

		bar.addView(cancel);
		bar.addView(done);

		// The order of these adds sets the top-to-bottom order on screen.
		layout.addView(text);
		layout.addView(imageView);
		layout.addView(colorPreview);
		layout.addView(bar);

		return layout;
	}

	public void setListener(ColorPickerListener l) {
		listener = l;
	}

	public void setTag(Object t) {
		tag = t;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void onColorSelected(PickColorImageView pickColorView, int color) {
		selectedColor = color;
		colorPreview.setBackgroundColor(color);
	}
}

/*
 * A full-screen black overlay that shows a fading logo and removes itself when the fade finishes.
 * The two-argument constructor adds the view to a FrameLayout found from parentView and loads
 * logo.png into a FadeDrawable. setDrawable links the drawable back to this view as both its
 * callback and its fade listener. onDraw draws a black backdrop and the logo, posts one
 * LogoStepRunnable once the drawable is idle, and checks on every frame that the view is still the
 * parent's top child. onInitDone posts a LogoFadeOutRunnable, and when the fade ends,
 * onFadeFinished removes the view and calls onLogoHide.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import com.selverel.core.DeviceInfo;
import com.selverel.core.ImageLoader;
import com.selverel.libs.widget.DraggableFrameLayout;
import com.selverel.superstar.drawable.FadeDrawable;
import com.selverel.superstar.drawable.FadeListener;

public class IOLogoView extends View implements FadeListener {
	public LogoAnimationListener listener;
	public boolean drawingEnabled = true;
	FadeDrawable logoDrawable;
	Drawable.Callback drawableCallback;
	Handler handler;
	/**
	 * Set when onDraw posts LogoStepRunnable, so that idle frames do not post it again.
	 */
	boolean finishPosted;

	/**
	 * Cleared by setDrawable so that the first onDraw afterwards starts the fade once more.
	 */
	boolean initialized = false;

	public IOLogoView(Context context) {
		this(context, null, 0);
	}

	/**
	 * If the logo cannot be decoded, only an error is logged. The view stays attached as a plain
	 * black overlay, and onDraw still posts LogoStepRunnable.
	 */
	public IOLogoView(Context context, View parentView) {
		this(context);
		FrameLayout base = DraggableFrameLayout
				.findFrameLayout(parentView);
		base.addView(this);
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		Bitmap logo = null;
		try {
			logo = ImageLoader.decodeSampledPath(
					"asset://logo.png",
					Bitmap.Config.RGB_565, 1024);
			Log.d("IOLogoView", "logo loaded");
		} catch (IOException e) {
			Log.e("IOLogoView", "could not find logo.png");
		}
		if (logo != null) {
			this.setDrawable(new FadeDrawable(context.getResources(), logo));
		}
	}

	public IOLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setClickable(true);
		handler = new Handler();
	}

	public void setDrawable(FadeDrawable drawable) {
		// The old drawable is detached first so that it can no longer invalidate or notify this
		// view.
		if (logoDrawable != null) {
			logoDrawable.setCallback(null);
			logoDrawable.listener = null;
		}
		logoDrawable = drawable;
		drawableCallback = new LogoDrawableCallback(this);
		this.logoDrawable.setCallback(drawableCallback);
		logoDrawable.listener = this;
		logoDrawable.startFade();
		initialized = false;
		layoutLogo();
		invalidate();
	}

	public void layoutLogo() {
		if (logoDrawable != null) {
			int width = 0, height = 0;
			// For example, with a 1000 x 400 view, 10 dp = 20 px and a square logo, the width is
			// 700 and the height is 700. That is more than 380, so both become 380, giving left =
			// 310 and top = 10.
			double aspect = (double) logoDrawable.getIntrinsicWidth()
					/ logoDrawable.getIntrinsicHeight();

			// Before layout getWidth() is 0, so the bounds are empty until onSizeChanged calls
			// this again.
			width = (int) (getWidth() * .7);
			height = (int) Math.round(width / aspect);

			if (height > getHeight() - DeviceInfo.dpToPx(10)) {
				height = getHeight() - DeviceInfo.dpToPx(10);
				width = (int) Math.round(height * aspect);
			}

			// Offsets that centre the logo in the view.
			int left = (getWidth() - width) / 2;
			int top = (getHeight() - height) / 2;
			logoDrawable.setBounds(left, top, left + width, top + height);
			invalidate();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs on each size change because the bounds depend on the view size.
		layoutLogo();
		if (logoDrawable != null) {
			logoDrawable.startFade();
		}
	}

	@Override
	public void onFadeFinished(FadeDrawable drawable) {
		// Taking the view out of its parent ends the overlay before the listener is told.
		ViewGroup vp = (ViewGroup) this.getParent();
		if (vp != null)
			vp.removeView(this);
		if (listener != null)
			listener.onLogoHide(this);
	}

	// Posts a refresh when this view is not the parent's last child
	public void keepOnTop() {
		ViewGroup vp = (ViewGroup) this.getParent();

		if (vp != null && vp.getChildAt(vp.getChildCount() - 1) != this) {
			handler.post(new LogoRefreshRunnable(this));
		}
	}

	void notifyListener() {
		if (listener != null)
			listener.onLogoShow(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!initialized && logoDrawable != null) {
			logoDrawable.startFade();
			initialized = true;
		}

		// While the logo fades out, the black backdrop uses the drawable's alpha, so whatever is
		// behind shows through. Otherwise the backdrop is opaque.
		if (logoDrawable != null && logoDrawable.isFadingOut()) {
			canvas.drawARGB(logoDrawable.getAlphaValue(), 0, 0, 0);
		} else {
			canvas.drawARGB(255, 0, 0, 0);
		}
		if (logoDrawable != null)
			logoDrawable.draw(canvas);

		// finishPosted keeps later idle frames from posting another LogoStepRunnable. Without a
		// drawable there is no fade in to wait for.
		if ((logoDrawable == null || logoDrawable.isIdle()) && !finishPosted) {
			finishPosted = true;
			postDelayed(new LogoStepRunnable(this), 100);
		}
		// Runs on every frame, so the overlay gets a refresh posted whenever another view ends up
		// on top of it.
		this.keepOnTop();
	}

	public void onInitStart() {
		Log.d("IOLogoView", "initing");
	}

	public void onInitDone() {
		Log.d("IOLogoView", "done initing");
		// Starts the fade-out 100 ms after initialization finishes.
		handler.postDelayed(new LogoFadeOutRunnable(this), 100);
	}
}

/*
 * Wraps another drawable and scales its alpha by a fade factor taken from a stopwatch, so the
 * drawable can fade in, hold, and fade out. startFade and requestFinish only set flags and
 * invalidate; each draw then moves the state machine forward, works out the fade factor,
 * multiplies it by the alpha given to setAlpha, and applies the result to the wrapped drawable.
 * While a fade is running, draw invalidates itself to get the next frame. When a fade out reaches
 * zero, it returns to idle and notifies the listener.
 */
package com.selverel.superstar.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.selverel.core.Stopwatch;

/**
 * Wrap another drawable and add the ability to fade it in, hold, and fade out.
 * Ideally keeps all the draw calls coming, so the wrapped drawable can animate or whatever it wants.
 */

public class FadeDrawable extends Drawable implements Drawable.Callback {

    
    /**
     * Fraction from 0 to 1 set by setAlpha, multiplied with the fade factor.
     */
    double alpha = 1.0;
    Drawable wrapped;
    Stopwatch timer = new Stopwatch();
    double frameRate = 0;
    double elapsedSeconds = 0;
    boolean pending = false;
    public FadeListener listener;
    
    /**
     * Length in seconds of each fade; a requested fade out also waits until the fade in has run
     * this long.
     */
    double fadeDuration = 2.0;
    
    /**
     * startFade sets animatingBegin, and the next draw resets the timer and switches to
     * animatingIn, so timing starts at the first frame drawn rather than at the call.
     */
    FadeState state = FadeState.idle;
    
    // true once a fade out has been requested.
    boolean finishRequested = false;
    Paint paint = new Paint();
    FpsCounter fpsCounter = new FpsCounter();
    Handler handler;
    
    
    
    
    public FadeDrawable() {
        // Handler on the constructing thread's Looper; it runs the runnables the wrapped drawable
        // schedules.
        handler = new Handler();
    }
    
    public FadeDrawable(Resources resources, Bitmap bitmap) {
        this();
        setDrawable( new BitmapDrawable(resources, bitmap));        
    }
    
    public void setDrawable(Drawable drawable) {
        if (wrapped != null) {
            // Detach the old drawable so its invalidations no longer reach this wrapper.
            wrapped.setCallback(null);
        }
        wrapped = drawable;
        if (wrapped != null) {
            // Routes the wrapped drawable's invalidate and schedule requests through this wrapper,
            // so animated content keeps redrawing.
            wrapped.setCallback(this);
        }
    }
    
    
    public void startFade() {
        state = FadeState.animatingBegin;
        pending = false;
        finishRequested = false;
        invalidateSelf();
    }
    
    /**
     * Fade out begins in a later draw, never here.
     */
    public void requestFinish() {
        finishRequested = true;
        invalidateSelf();
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        
        if (state == FadeState.animatingBegin ) {
            state = FadeState.animatingIn;
            timer.reset();
        }
        
        frameRate = fpsCounter.tick();
        
        // If finish requested and currently fading in or idle,
        // Then start to fade out.    
        if (finishRequested) {
            // Example with fadeDuration 2.0 and a request 0.5 s into the fade in: frames keep
            // invalidating until more than 2.0 s have passed, then the timer resets and the fade
            // out starts from full.
            if (state == FadeState.animatingIn) {
                // Already animating in, after some amount of time
                // then animate out.
                double time = timer.elapsedSeconds();
                if ( time > fadeDuration) {
                    state = FadeState.animatingOut;
                    timer.reset();
                } else {
                    this.invalidateSelf();
                }
            }
            else if (state == FadeState.idle){
                // From idle the fade out starts at once; a request during animatingOut changes
                // nothing.
                state = FadeState.animatingOut;
                timer.reset();
            }
        }
        
        
        
        timer.elapsedSeconds();
        
        double fadeAlpha = getFadeAlpha();

        
        // If animating in and finished.
        if (state == FadeState.animatingIn) {
            // getAlphaValue reads the timer again and rounds, so with 2.0 s the fade in ends once
            // elapsed/2.0*255 rounds to 255, at about 1.996 s.
            if (getAlphaValue()!= 255) {
                this.invalidateSelf();
            } else {
                state = FadeState.idle;
            }
        }

        
        // Example: fade factor 0.5 and alpha 0.8 give round(102.0) = 102; the clamps keep the
        // value in 0..255 for the wrapped drawable.
        int fg = (int) Math.round( fadeAlpha * alpha * 255);
        
        
        if (fg > 255) {
            fg = 255;
        }
        if (fg < 0) {
            fg = 0;
        }        
        
        if (wrapped != null) {
            wrapped.setAlpha(fg);
            wrapped.draw(canvas);
        }

        
        // If animating out and finished
        if (state == FadeState.animatingOut) {
            // Once the rounded value reaches 0, the state goes idle, the finish flag clears and
            // the listener fires; one more invalidate still follows.
            if (getAlphaValue() == 0) {
                state = FadeState.idle;
                finishRequested = false;
                if (listener != null) {
                    listener.onFadeFinished(this);
                }
            }
            this.invalidateSelf();
        }
        
    }
    
    /**
     * Linear ramp clipped to 0..1; example: animatingOut 0.5 s into a 2.0 s fade gives 1 - 0.25 =
     * 0.75, while idle gives 1.
     */
    public double getFadeAlpha() {
        double elapsedSeconds = timer.elapsedSeconds();
        double fgAlpha;
        if (state == FadeState.animatingIn) {
            fgAlpha = elapsedSeconds / fadeDuration;
        } else if (state == FadeState.animatingOut) {
            fgAlpha = ( 1.0 - elapsedSeconds / fadeDuration );
        } else {
            fgAlpha = 1.0;
        }
        
        // Clip to positive range.
        if (fgAlpha > 1.0) { fgAlpha = 1.0; }
        if (fgAlpha < 0.0) { fgAlpha = 0.0; }
        
        return fgAlpha;    
    }
    
    public int getAlphaValue() {
        return (int) Math.round(getFadeAlpha() * 255);
    }
    
    

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha/255.0;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
    public boolean isFadingOut() {
        return state == FadeState.animatingOut;
    }
    public boolean isIdle() {
        return state == FadeState.idle;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        this.invalidateSelf();

    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        handler.postAtTime(what, who, when);

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        handler.removeCallbacks(what, who);

    }
    
    @Override
    public int getIntrinsicWidth () {
        // -1 reports no intrinsic size when nothing is wrapped.
        int width = -1;
        if (wrapped != null) {
            width = wrapped.getIntrinsicWidth();
        }
        return width;
    }

    @Override
    public int getIntrinsicHeight () {
        int height = -1;
        if (wrapped != null) {
            height = wrapped.getIntrinsicHeight();
        }
        return height;
    }
    
    @Override
    public void onBoundsChange (Rect bounds) {
        wrapped.setBounds(bounds);
    }

}

/*
 * Shows one of two bitmaps, scaled to fit the bounds with the aspect ratio kept and drawn at the
 * canvas origin. onStateChange records pressed and selected-or-checked from the view's state set,
 * and setEnabled sets enabled from outside. draw combines them: disabled draws the normal bitmap
 * in grayscale; pressed adds a dark tint; selected while enabled swaps in the selected bitmap.
 * Every change invalidates.
 */
package com.selverel.superstar.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SwitchBitmapDrawable extends Drawable {
    private boolean pressed = false;
    private boolean selected = false;
    /**
     * Changed only through setEnabled, never from the state set.
     */
    private boolean enabled = true;
    
    private Paint pressPaint;
    private Paint disabledPaint;
    
    
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    
    public SwitchBitmapDrawable(Bitmap normalBitmap, Bitmap selectedBitmap) {
        this.normalBitmap = normalBitmap;
        this.selectedBitmap = selectedBitmap;
        
        pressPaint = new Paint();
        pressPaint.setColorFilter(
                new PorterDuffColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
        ); 
        
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns colours to gray for the disabled look.
        cm.setSaturation(0);
        ColorFilter grayscaleFilter = new ColorMatrixColorFilter(cm);
        disabledPaint = new Paint();
        disabledPaint.setColorFilter(grayscaleFilter);
    }   
    
    
    @Override
    public void draw(Canvas canvas) {
        Paint paint = null; 
        // Disabled takes precedence, so a disabled drawable stays gray and untinted even while
        // pressed.
        if(!enabled) {
            paint = disabledPaint;
        } else if(pressed) {
            paint = pressPaint;
        }
        
        Bitmap bitmap;
        // Selection is ignored while disabled.
        if (selected  && enabled) {
            bitmap = selectedBitmap;
        } else {
            bitmap = normalBitmap;
        }
        
        double imageAspectRatio = (double)bitmap.getWidth()/(double)bitmap.getHeight();
        
        // crop the rectangle
        Rect boundedRect = getBounds();
        int canvasWidth        = boundedRect.width();
        int canvasHeight       = boundedRect.height();
        
        if (canvasHeight < 0) {
            canvasHeight = 0;
        }
        if (canvasWidth < 0) {
            canvasWidth = 0;
        }

        // Example: a 40x20 bitmap in 60x50 bounds gives width 100, which exceeds 60, so it is
        // drawn 60x30.
        int drawWidth = (int) (canvasHeight*imageAspectRatio);
        int drawHeight = canvasHeight;
        
        if (drawWidth > canvasWidth) {
            drawWidth = canvasWidth;
            drawHeight = (int) (canvasWidth / imageAspectRatio);
        }         
                
        // Drawn at the canvas origin; the bounds' left and top are not added.
        Rect selfRect = new Rect(0,0,drawWidth,drawHeight);
        
        canvas.drawBitmap(bitmap, null, selfRect, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Should not implement.

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Should not implement.        
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean handled = false;
        
        // extract states
        boolean pressedNext = false;
        boolean selectedNext = false;
        if (stateSet != null ) {
            for(int state: stateSet) {
                if (state == android.R.attr.state_pressed) {
                    pressedNext = true;
                }
                else if ( state == android.R.attr.state_selected 
                        || state == android.R.attr.state_checked) {
                    selectedNext = true;
                }
            }
        }
        
        // update state
        if (pressedNext != pressed) {
            pressed = pressedNext;
            handled = true;
        }
        if (selectedNext != selected) {
            selected = selectedNext;
            handled = true;            
        }
        
        // invalidate if anything changed
        if (handled) {
            invalidateSelf();
        }        
        return handled;
    }



    @Override
    public boolean isStateful() {
        return true;
    }
    
    public void setEnabled(boolean e) {
        enabled = e;
        if (!enabled) {
            // Disabling clears selected; after re-enabling, it comes back only when onStateChange
            // next sees a selected or checked state.
            selected = false;
        }
        // Invalidates even if nothing changed.
        invalidateSelf();
    }


}

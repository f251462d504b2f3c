/*
 * Draws a bitmap scaled to fit the bounds with its aspect ratio kept, anchored at the canvas
 * origin. While the view is pressed, it darkens the bitmap with a translucent black tint.
 * onStateChange tracks only the pressed state and invalidates on a change, so the next draw picks
 * the tint. Without a resource, a 1x1 white bitmap is drawn as a white square on the shorter side
 * of the bounds.
 */
package com.selverel.superstar.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class PressTintDrawable extends Drawable {
    
    private boolean pressed = false;
    private Paint pressPaint;
    
    private Bitmap bitmap;
    
    public PressTintDrawable() {
        // use solid white bitmap if none provided.
        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the single pixel with white.
        canvas.drawColor(Color.WHITE);
        initPaint();
    }
    
    public PressTintDrawable(Resources res, int id) {
        bitmap = BitmapFactory.decodeResource(res, id);
        initPaint();
    }
    
    private void initPaint() {        
        // SRC_ATOP tints only where the bitmap has pixels, so transparent areas stay clear.
        pressPaint = new Paint();
        pressPaint.setColorFilter(
                new PorterDuffColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
        ); 
    }
    
    @Override
    public boolean isStateful() {
        // Must return true, or the framework never passes view states to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean handled = false;
        
        // extract states
        boolean pressedNext = false;
        // A null state set counts as not pressed.
        if (stateSet != null ) {
            for(int state: stateSet) {
                if (state == android.R.attr.state_pressed) {
                    pressedNext = true;
                }
            }
        }
        
        // update state
        if (pressedNext != pressed) {
            pressed = pressedNext;
            handled = true;
        }
        
        // invalidate if anything changed
        if (handled) {
            invalidateSelf();
        }        
        // True tells the framework the appearance changed.
        return handled;
    }    
    
    @Override
    public void draw(Canvas canvas) {
        Paint paint = null; 
        if(pressed) {
            paint = pressPaint;
        }
        
        
        double imageAspectRatio = (double)bitmap.getWidth()/(double)bitmap.getHeight();
        
        // crop the rectangle
        Rect boundedRect = getBounds();
        int width        = boundedRect.width();
        int height       = boundedRect.height();
        
        // Negative sizes from inverted bounds clamp to zero before scaling.
        if (height < 0) {
            height = 0;
        }
        if (width < 0) {
            width = 0;
        }
        // Example: the 1x1 white bitmap in 80x50 bounds gives fittedWidth 50, which is not over
        // 80, so a 50x50 square.
        int fittedWidth = (int) (height*imageAspectRatio);
        if (fittedWidth > width) {
            fittedWidth = width;
            height  = (int) (width / imageAspectRatio);
        } else {
            width = fittedWidth;
        }
                
        // Always at the canvas origin; the bounds' left and top are ignored.
        Rect selfRect = new Rect(0,0,width,height);
        
        
        canvas.drawBitmap(bitmap, null, selfRect, paint);

    }
  
    
    
    
    
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        // Should not implement.
        
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Should not implement.
        
    }

}

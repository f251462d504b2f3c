package com.selverel.superstar.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.selverel.core.Stopwatch;

/**
 * A drawable that dims while pressed and bounces while selected or checked,
 * placed within its bounds by the gravity settings.
 */
public class GravityBitmapDrawable extends Drawable {
    
    private int drawX;
    private int drawY;
    private int drawWidth;
    private int drawHeight;
    private int shadowOffset;
    private boolean pressed = false;
    private boolean selected = false;
    
    private Stopwatch timer = new Stopwatch();
    /**
     * Share of the bounds height kept as room to hop. Bounds 200 px tall give a 30 px offset and
     * an image 170 px tall.
     */
    private double bouncePercent = 15; // out of 100
    
    private Paint dimPaint = new Paint();
    private Paint overridePaint;
    
    private Bitmap bitmap;
    
    int gravityHorizontal;
    int gravityVertical;
    
    
    public GravityBitmapDrawable(Bitmap bitmap) {       
        dimPaint.setColorFilter(
                new PorterDuffColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
        ); 
        this.bitmap = bitmap;
        gravityHorizontal = Gravity.CENTER;
        gravityVertical = Gravity.CENTER;
    }

    
    /**
     * Translate the bitmap by the change in the layout bounds.
     * That is, the left and top coordinates of the Rect bounds.
     */
    @Override
    protected void onBoundsChange (Rect bounds) {
        super.onBoundsChange(bounds);
        // Layout runs only here and draw reuses its results, so setGravity takes effect at the
        // next bounds change.
        layout();
    }
    
    @Override
    public void draw(Canvas canvas) {
        Paint drawPaint = null;
        if (pressed) {
            drawPaint = dimPaint;
        }
        if (overridePaint != null) {
            // take any override above dim.
            drawPaint = overridePaint;            
        }
        
        
        int drawLocX = drawX;
        int drawLocY = drawY;

        if (selected) {
            double t = timer.elapsedSeconds();
            // sin² repeats every π / 2.513... = 1.25 s, giving one hop per 1.25 s that starts and
            // ends at rest.
            double factor = Math.sin(t * 2.5132741228718345);
            // Square it so the hop stays one sided.
            factor = Math.pow(factor, 2);
            factor = factor * shadowOffset;
            // Subtracting moves the image up, by at most shadowOffset pixels.
            drawLocY = drawLocY - ((int)factor);    
        }
        
        Rect selfRect = new Rect(
                drawLocX,
                drawLocY,
                drawLocX + drawWidth,
                drawLocY + drawHeight);        
        
        
        canvas.drawBitmap(bitmap, null, selfRect, drawPaint);
        
        // animate
        if (selected) {
            // Asking for another frame from draw keeps the hop running for as long as the state
            // stays selected.
            this.invalidateSelf();
        }
    }
    
    /**
     * Determine the drawing location and width of the bitmap,
     * given the drawable's current getBounds() layout bounds
     * and the gravity settings.
     */
    private void layout() {
        double imageAspectRatio = (double)bitmap.getWidth()/(double)bitmap.getHeight();
        
        // crop the rectangle
        Rect boundedRect = getBounds();
        int canvasWidth  = boundedRect.width();
        int canvasHeight = boundedRect.height();
        
        shadowOffset = (int)( (bouncePercent/100) * canvasHeight );

        // Set initial desired drawing dimensions.
        int drawHeight = canvasHeight - shadowOffset;
        int drawWidth = (int) (drawHeight*imageAspectRatio);
        
        // Adjust those dimensions if we fill the width instead.
        if (drawWidth > canvasWidth) {
            drawWidth = canvasWidth;
            drawHeight = (int) (canvasWidth / imageAspectRatio);
        }         
        
        this.drawWidth  = drawWidth;
        this.drawHeight = drawHeight;
        
        
        
        int x = 0;
        int y = 0;
        
        // Only Gravity.LEFT, RIGHT and CENTER match. CENTER_HORIZONTAL and other values leave
        // drawX at its last value.
        switch (gravityHorizontal) {
        case Gravity.LEFT:
            drawX = x + getBounds().left;
            break;
        case Gravity.RIGHT:
            drawX = x + (canvasWidth - drawWidth) 
                    + getBounds().left;
            break;
        case Gravity.CENTER:
            drawX = x 
                    + (canvasWidth / 2 - drawWidth / 2)
                    + getBounds().left;
            break;
        }
        // Likewise, only TOP, BOTTOM and CENTER match here.
        switch (gravityVertical) {
        case Gravity.TOP:
            drawY = y + getBounds().top;
            break;
        case Gravity.BOTTOM:
            drawY = y + (canvasHeight - drawHeight) 
                    + getBounds().top;
            break;
        case Gravity.CENTER:
            // Adding half the shadowOffset centres the image in the space below the hop room.
            drawY = y 
                    + (canvasHeight / 2 - drawHeight / 2 + shadowOffset / 2) 
                    + getBounds().top;
            break;
        }

    }
    
    /**
     * A negative argument keeps the current value, so setGravity(-1, Gravity.TOP) changes only the
     * vertical setting.
     */
    public void setGravity(int horizontal, int vertical) {
        if (horizontal > -1) {
            gravityHorizontal = horizontal;
        }
        if (vertical > -1) {
            this.gravityVertical = vertical;
        }
    }
    
    
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Should not implement.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // This will override the dim color when pressed, and any other states.
        if (cf == null) {
            overridePaint = null;
        } else {
            overridePaint = new Paint();
            overridePaint.setColorFilter(cf);
        }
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
            // The timer resets only on entering the selected state, so each hop starts at rest
            // (sin 0 = 0).
            if (!selected) {
                timer.reset();
            }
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


}

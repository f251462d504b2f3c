/*
 * Draws a bitmap fitted to the bounds with its aspect ratio kept, centred horizontally and resting
 * on the bottom. Unless lowered is set, it is pushed down by a fraction of the height. Because
 * layout runs on every draw, changes to the public flags highlighted, lowered and stretch take
 * effect on the next frame. highlighted applies a translucent black tint.
 */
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

public class PenDrawable extends Drawable {
    
    private Paint paint;
    
    private Bitmap bitmap;
    
    private int drawWidth;
    private int drawHeight;
    private int drawX;
    private int drawY;
    
    public boolean highlighted = false;
    public boolean lowered = false;
    public boolean stretch = false;
    
    /**
     * Downward shift as a percentage of bounds height; 20 on a 200 px height gives an offset of
     * 40.
     */
    private double offsetPercent = 20; // out of 100
    private int offset;
    
    
    public PenDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        
        paint = new Paint();
        paint.setColorFilter(
                new PorterDuffColorFilter(Color.argb(150, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
        ); 

    }
    
    @Override
    public void draw(Canvas canvas) {
        layout();
        
        Paint drawPaint = null; 
        if(highlighted) {
            drawPaint = paint;
        }

        int drawLocX = drawX;
        // When not lowered, the bitmap's bottom sits offset pixels below the bottom edge of the
        // bounds.
        int drawLocY = drawY + offset;
        
        if (lowered) {
            drawLocY = drawY;
        }
        
        // Coordinates count from the canvas origin, not from the bounds' left and top.
        Rect selfRect = new Rect(
                drawLocX, 
                drawLocY, 
                drawLocX + drawWidth, 
                drawLocY + drawHeight);
                
        
        canvas.drawBitmap(bitmap, null, selfRect, drawPaint);
    }
    
    private void layout() {
        double imageAspectRatio = (double)bitmap.getWidth()/(double)bitmap.getHeight();
        
        // crop the rectangle
        Rect boundedRect = getBounds();
        int canvasWidth  = boundedRect.width();
        int canvasHeight = boundedRect.height();
        
        
        // Bounds under 10 px in either direction throw, including empty bounds before setBounds,
        // so drawing needs bounds set first.
        if (canvasHeight < 10) {
            throw new IllegalArgumentException("Height of PenDrawable must be larger than 10 px.");
        }
        if (canvasWidth < 10) {
            throw new IllegalArgumentException("Width of PenDrawable must be larger than 10 px.");
        }

        // Fit to height first; example: a 100x50 bitmap (ratio 2) in 150x100 bounds gives width
        // 200, which exceeds 150, so 150x75.
        int drawWidth = (int) (canvasHeight*imageAspectRatio);
        int drawHeight = canvasHeight;
        
        // Adjust those dimensions if we fill the width instead.
        if (drawWidth > canvasWidth) {
            drawWidth = canvasWidth;
            drawHeight = (int) (canvasWidth / imageAspectRatio);
        }        
     
        // stretch drops the aspect ratio and fills the bounds.
        if (stretch) {
            drawHeight = canvasHeight;
            drawWidth = canvasWidth;
        }
        
        this.drawWidth  = drawWidth;
        this.drawHeight = drawHeight;
        
        drawX = canvasWidth / 2 - drawWidth / 2;
        drawY = canvasHeight - drawHeight;
        
        
        offset = (int) ((offsetPercent/100) * canvasHeight);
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
        // Should not implement.
        
    }

}

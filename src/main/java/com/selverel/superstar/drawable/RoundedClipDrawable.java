/*
 * Draws nothing itself; it clips the canvas to a rounded rectangle the size of the bounds, and the
 * clip stays on the canvas for whatever the caller draws after it. The corner radius is
 * radiusRatio times the shorter side, so 0.5 on 100x60 bounds gives 30, rounding the short sides
 * into full semicircles.
 */
package com.selverel.superstar.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedClipDrawable extends Drawable {
    float radiusRatio;
    
    public RoundedClipDrawable(float radRatio) {
        radiusRatio = radRatio;
    }
    
    @Override
    public void draw(Canvas canvas) {
        Path p = new Path();
        Rect boundedRect = getBounds();
        
        int width  = boundedRect.width();
        int height = boundedRect.height();
        
        float smallestSide = Math.min(width, height);

        // The rectangle starts at the canvas origin, not at the bounds' left and top.
        RectF area = new RectF(0,0,width,height);

        float radius = radiusRatio * smallestSide;
        
        p.addRoundRect(area,radius,radius, Path.Direction.CW);
        canvas.clipPath(p);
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
        return PixelFormat.UNKNOWN;
    }

}

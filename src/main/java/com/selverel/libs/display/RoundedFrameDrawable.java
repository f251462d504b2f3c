/*
 * Draws a filled rounded rectangle with a 2-pixel light outline inset from its bounds, taking the
 * corner radius from the device's getDpcm value.
 */
package com.selverel.libs.display;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selverel.core.DeviceInfo;

public class RoundedFrameDrawable extends HighlightDrawable {
    RectF strokeBounds = new RectF();

    public RoundedFrameDrawable() {
        baseColor = 0xFF111111;
        glowColor = 0xFF334455;

        // A tenth of getDpcm, rounded and floored at 5: for example, 120 gives 12, while 40 gives
        // 4, which is raised to 5.
        int radius = (int)Math.round( DeviceInfo.getDpcm() * 0.1 );
        if( radius <= 5 ) radius = 5;
        setCornerRadius( radius );
    }

    @Override
    public void draw(Canvas canvas) {
        computeFrameInterval();

        int radius = getCornerRadius();

        drawFill(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFAABBFF);
        paint.setStrokeWidth(2);
        // Insetting 2 pixels on every side keeps the whole 2-pixel-wide stroke inside the bounds.
        strokeBounds.set( getBounds() );
        strokeBounds.top += 2;
        strokeBounds.bottom -= 2;
        strokeBounds.left += 2;
        strokeBounds.right -= 2;
        canvas.drawRoundRect(strokeBounds, radius, radius, paint);

        // Puts the shared paint back into fill style after stroking.
        paint.setStyle(Paint.Style.FILL);
        updateLevel(false);
    }
}

/*
 * Holds one text region of a TextOverlayDrawable: the owning drawable, the image source to reload,
 * the text, and the area and paint used to draw it.
 */
package com.selverel.superstar.drawable;

import android.graphics.Rect;
import android.text.TextPaint;

import com.selverel.superstar.model.ShadowBitmap;

class TextOverlay {
    public TextOverlay(TextOverlayDrawable owner, 
                       ShadowBitmap bitmap, 
                       String text, 
                       Rect bounds, 
                       TextPaint textPaint) {
        this.owner = owner;
        this.text = text;
        this.bounds = bounds;
        this.textPaint = textPaint;
        this.bitmap = bitmap;
        // Starts false, so getText returns an empty string until setText is called, even though
        // text was given here.
        this.hasText = false;
    }
    
    final TextOverlayDrawable owner;  
    String text;
    Rect bounds;
    TextPaint textPaint;
    /**
     * Source to decode a clean copy of the image from when the text is redrawn.
     */
    ShadowBitmap bitmap;
    
    boolean hasText;
}

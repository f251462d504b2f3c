/*
 * Extends ItemDisplay with items whose bitmaps carry text drawn onto them. addOverlay draws the
 * first text into the bitmap, adds that bitmap as an item, and records a TextOverlay with the
 * asset path, size, text area and paint. It adds one item and one overlay together, so the two
 * match by index. setText decodes the image again from the recorded path, draws the new text, and
 * replaces the item's bitmap at that index.
 */
package com.selverel.superstar.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.selverel.core.AppConfig;
import com.selverel.core.ImageLoader;
import com.selverel.libs.display.ItemDisplay;
import com.selverel.superstar.model.ShadowBitmap;

import java.util.ArrayList;

public class TextOverlayDrawable extends ItemDisplay {

    ArrayList<TextOverlay> overlays;
    
    public TextOverlayDrawable(Resources res) {
        super(res);   
        initOverlays();
    }       
    
    private void initOverlays() {
        overlays = new ArrayList<TextOverlay>();
    }
    
    public void addOverlay(Bitmap bitmap, String overlayPath, String text, 
                           TextPaint textPaint, Rect textRect ) {
        
        // Canvas drawing needs a mutable bitmap, so an immutable one is replaced by a mutable copy
        // from ImageLoader.
        if (!bitmap.isMutable()) {
            bitmap = ImageLoader.ensureMutable(bitmap);
        }
        
        ShadowBitmap overlayBitmap = new ShadowBitmap(
                overlayPath, 
                bitmap.getWidth(), 
                bitmap.getHeight());
        
        // The shorter side sets the defaults; example: 400x300 gives minSize 300, text size 30,
        // border 30 and text rect (30,30,270,270).
        int minSize = Math.min(overlayBitmap.width, overlayBitmap.height);
                
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize( 
                    minSize / 10);
        }
        
        if (textRect == null) {
            int border = minSize / 10;
            // The default area is a square in the top-left corner, even on a wide bitmap.
            textRect = new Rect(
                    border, 
                    border, 
                    minSize - border,
                    minSize - border);
        }        

        
        
        // Only the rectangle's width wraps the text; its height is not enforced, so long text can
        // run below it.
        StaticLayout myStaticLayout = new StaticLayout(
                text, 
                textPaint,
                textRect.width(), 
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                false);
        
        
        Canvas canvas = new Canvas(bitmap);
        // Moves the origin to the rectangle's top-left so the layout draws inside it.
        canvas.translate(textRect.left, textRect.top);
        myStaticLayout.draw(canvas);    
        addItem(bitmap);
        
        
        TextOverlay overlay = new TextOverlay(
                this,
                overlayBitmap,
                text, textRect, textPaint);
        overlays.add(overlay);
    }
    
    /**
     * Empty string until setText has run for this index.
     */
    public String getText(int idx) {
        TextOverlay overlay = overlays.get(idx);
        String text = "";
        if (overlay.hasText) {
            text = overlay.text;
        }
        return text;
    }
    
    public void removeOverlay(int idx) {
        overlays.remove(idx);
    }
    
    public void setText(int idx, String text) {
        TextOverlay overlay = overlays.get(idx);
        
        // Decodes the image again at its recorded size, so the new text goes onto a fresh copy and
        // not over the previous text.
        Bitmap bitmap = overlay.bitmap.loadBitmap(AppConfig.getContext().getAssets());
        
        if (!bitmap.isMutable()) {
            bitmap = ImageLoader.ensureMutable(bitmap);
        }
        
        overlay.text = text;
        overlay.hasText = true;
        
        Rect rect = overlay.bounds;
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(rect.left, rect.top);
        StaticLayout myStaticLayout = new StaticLayout(
                text, 
                overlay.textPaint,
                rect.width(), 
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                false);
        myStaticLayout.draw(canvas);
        
        // Swaps the bitmap of the item at the same index.
        getItem(idx).setBitmap(bitmap);
    }


}

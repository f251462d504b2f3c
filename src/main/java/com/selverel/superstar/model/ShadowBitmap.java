/*
 * Records an asset path together with a target width and height, so the image can be decoded again
 * on demand. loadBitmap decodes the asset through ImageLoader, bounded by the larger dimension,
 * then scales it to exactly width by height. When the path is null or empty, or decoding throws
 * IOException, it logs and returns null.
 */
package com.selverel.superstar.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.selverel.core.ImageLoader;

import java.io.IOException;

public class ShadowBitmap {
    int maxDimension;
    public String assetPath;
    public int rotation;
    public int width;
    public int height;
    
    
    public ShadowBitmap(String assetPath, int width, int height) {
        this.assetPath = assetPath;
        this.rotation = 0;
        this.width = width;
        this.height = height;
        // Computed once here; later changes to the public width or height do not update it.
        maxDimension = Math.max(width, height);
    }
    
    public Bitmap loadBitmap(AssetManager assets) {
        Bitmap bitmap = null;
        if (assetPath == null || assetPath.isEmpty()) {
            Log.e("ShadowBitmap", "assetPath has not been set.");
        }
        else {
            try {
                bitmap = ImageLoader.decodeAsset(
                        assets, 
                        assetPath,
                        Bitmap.Config.ARGB_8888,
                        maxDimension);
                // Scaling without filtering to the exact stored size, which stretches the image if
                // its aspect ratio differs.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ShadowBitmap", "Could not load this asset image: "+assetPath);
            }
        }
        return bitmap;
    }
    
    
    
    
}

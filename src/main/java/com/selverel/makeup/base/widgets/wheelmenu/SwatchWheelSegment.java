package com.selverel.makeup.base.widgets.wheelmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import com.selverel.core.DeviceInfo;
import com.selverel.superstar.R;

/**
 * Draws one of four shared swatch bitmaps clipped to the wedge. It draws nothing while the
 * swatches are not loaded.
 */
public class SwatchWheelSegment extends WheelSegment {

    Matrix bitmapMatrix = new Matrix();
    Matrix inverseMatrix = new Matrix();
    Path clipPath = new Path();

    static Bitmap[] swatches;
    int swatchIndex;
    static int nextSwatch;

    public static void loadSwatches(Context c){
        // Loads at most once, and only when getMemoryClass() is above 32. If decoding runs out of
        // memory, the whole array is dropped.
        if (swatches == null && DeviceInfo.getMemoryClass() > 32){
            try{
                swatches = new Bitmap[4];
                swatches[0] = BitmapFactory.decodeResource(c.getResources(), R.drawable.swatch1);
                swatches[1] = BitmapFactory.decodeResource(c.getResources(), R.drawable.swatch2);
                swatches[2] = BitmapFactory.decodeResource(c.getResources(), R.drawable.swatch3);
                swatches[3] = BitmapFactory.decodeResource(c.getResources(), R.drawable.swatch4);
            } catch (OutOfMemoryError ex){
                releaseSwatches();
            }
        }
    }

    /**
     * Segments keep their indices and draw nothing until the swatches are loaded again.
     */
    public static void releaseSwatches(){
        swatches = null;
    }

    static int nextSwatchIndex(){
        int i = 0;
        // Segments are dealt swatches round-robin in creation order: 0, 1, 2, 3, 0, and so on.
        // While nothing is loaded, the index is 0 and the counter does not advance.
        if (swatches != null)
            i = (nextSwatch++)%(swatches.length);

        return i;
    }

    public SwatchWheelSegment() {
        // The index is fixed at construction. Segments created before loading all get swatch 0.
        swatchIndex = nextSwatchIndex();

    }

    @Override
    public void draw(Canvas canvas) {
        if (swatches != null){
            canvas.save();
    		try
    		{
    			canvas.clipPath(clipPath);
    		}
    		catch( UnsupportedOperationException e) {
    			// Not yet implemented for some graphics acceleration modes
    			e.printStackTrace();
    		}
    		canvas.drawBitmap(swatches[swatchIndex], bitmapMatrix, null);

    		canvas.restore();
    	}
    }

    @Override
    public void updatePath() {
        // The path and matrix are built only while the swatches are loaded.
        if (swatches != null){
            clipPath.rewind();
            ArcGeometry geom = getGeometry();
            geom.buildPath(clipPath, 32);

            bitmapMatrix.reset();

            // fit bitmap onto the wedge so that the bitmap spans the radius of the wheel
            bitmapMatrix.preRotate( (float) (geom.startAngle * 180/Math.PI) );
            bitmapMatrix.preTranslate( (float) geom.innerRadius, 0.f);
            // The bitmap height is fitted to the ring width. For example, radii 100 and 300 with a
            // height of 400 give 0.5.
            float scale = (float) (geom.outerRadius - geom.innerRadius) / swatches[swatchIndex].getHeight();
            bitmapMatrix.preScale(scale, scale);

            // store the inverse for later use, avoids expensive evaluation of inverted matricies
            bitmapMatrix.invert(inverseMatrix);

    	}
    }
}

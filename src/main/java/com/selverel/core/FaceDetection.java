/*
 * Finds faces in a bitmap with android.media.FaceDetector and turns a detected face into a box
 * around it. FaceDetector works only on RGB_565 bitmaps of even width, so each search first makes
 * such a copy with makeEvenWidth, runs the detector on it and recycles it. findFace and
 * findFaceRect narrow the search to one face.
 */
package com.selverel.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;

import com.selverel.geometry.BoundingBox;

public class FaceDetection
{
	/**
	 * Always returns a new RGB_565 bitmap owned by the caller and leaves the input untouched; an
	 * odd width of 641 becomes 640 by drawing the source onto a narrower canvas, which drops the
	 * last column.
	 */
	public static Bitmap makeEvenWidth(Bitmap bitmap)
	{
		Bitmap evenWidthBitmap;
	    if ((bitmap.getWidth()&1)==1) {
	        //odd width. Chop one
	    	evenWidthBitmap = Bitmap.createBitmap(bitmap.getWidth()-1, bitmap.getHeight(), Bitmap.Config.RGB_565);
	        Canvas c = new Canvas(evenWidthBitmap);
	        c.drawBitmap(bitmap, 0.0f, 0.0f, null);
	    	
	    } else {
	        //even width
	        evenWidthBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
	    } 
	    return evenWidthBitmap;
	}

	public static Face[] findFaces(Bitmap bitmap, int maxFaces)
	{
		Bitmap evenWidthBitmap = makeEvenWidth(bitmap);
		FaceDetector detector = new FaceDetector(evenWidthBitmap.getWidth(), evenWidthBitmap.getHeight(), maxFaces);
		Face[] faces = new Face[maxFaces];
		int numFound = detector.findFaces(evenWidthBitmap, faces);
		// The copy is only needed by the detector, so it is recycled before the results are
		// checked.
		evenWidthBitmap.recycle();
        // No face gives null rather than an empty array; otherwise the array is trimmed to the
        // faces found, e.g. 2 found out of 5 requested gives a 2-element array.
        if(numFound==0){
            return null;
        } else if( maxFaces!=numFound ){
        	Face[] foundFaces = new Face[numFound];
        	for( int i=0; i<numFound; i+=1 ){
        		foundFaces[i] = faces[i];
        	}
        	faces = foundFaces;
        }
        return faces;
	}

	public static Face findFace(Bitmap bitmap)
	{
		Face[] faces = findFaces(bitmap, 1);
		if( faces!=null ){
			return faces[0];
		}
        return null;
	}

    public static BoundingBox findFaceRect(Bitmap bitmap)
    {
    	return toFaceRect(findFace(bitmap));
    }

	/**
	 * With the eye midpoint at (100, 80) and eyes 50 apart, the box is 80 wide from x 60, starts
	 * at y 45 and is about 106.7 tall; a null face gives null.
	 */
	public static BoundingBox toFaceRect(Face face)
	{
        if (face==null) return null;

        BoundingBox box = new BoundingBox();
        
		PointF eyesMP = new PointF();
		face.getMidPoint(eyesMP);
		float dist = face.eyesDistance();
		float boxWidth = 1.6f*dist;
		float topOffset = .7f * dist;
		box.minX = eyesMP.x - boxWidth/2.0f;
		box.minY = eyesMP.y - topOffset;
		
		//This assumes a 4:3 height:width ratio.
		box.width = boxWidth;
		box.height = box.width * 4.0f / 3.0f;
		return box;
	}
}

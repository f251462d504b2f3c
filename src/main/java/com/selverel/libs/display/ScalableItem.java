/*
 * Gives an item a display scale on top of its matrix: reported width and height are multiplied by
 * scale, and getScaledMatrix applies scale in the bitmap's own space first, leaving matrix
 * unchanged.
 */
package com.selverel.libs.display;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

// scales the displayed size of an item without changing its matrix.

class ScalableItem extends DisplayItem{
	float  scale = 1;
	Matrix scaledMatrix = new Matrix();
	
	public ScalableItem(ItemDisplay container, Bitmap bitmap, RectF bounds ){
		super( container, bitmap, bounds);
		setPixelHitTest(false);
	}
	
	@Override public float getDisplayWidth(){ 
		return super.getDisplayWidth() * scale;
	}
	
	@Override public float getDisplayHeight(){
		return super.getDisplayHeight() * scale;
	}
	
	public void setScale( float s){
		scale = s;
	}
	
	/**
	 * The same scaledMatrix object is returned on every call, so each call overwrites the previous
	 * result.
	 */
	public Matrix getScaledMatrix(){
		scaledMatrix.set( matrix );
		scaledMatrix.preScale( scale, scale );
		return scaledMatrix;
	}
	
}

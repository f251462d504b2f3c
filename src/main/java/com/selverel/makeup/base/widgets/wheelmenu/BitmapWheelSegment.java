package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

/**
 * Draws a bitmap clipped to the wedge. The matrix lays bitmap x along the radius, starting at the
 * inner radius and rotated to startAngle.
 */
public class BitmapWheelSegment extends WheelSegment {

	Matrix bitmapMatrix = new Matrix();
	Matrix inverseMatrix = new Matrix();
	Path clipPath = new Path();
	Bitmap bitmap;

	public float scale = 1.f;
	public boolean centered = false;
	public boolean curved = false;

	public BitmapWheelSegment(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			
			canvas.save();

			try
			{
				// If clipping is unsupported, the bitmap is drawn unclipped.
				canvas.clipPath( clipPath);
			}
			catch( UnsupportedOperationException e) {
				// Not yet implemented for some graphics acceleration modes
				e.printStackTrace();
			}
			canvas.drawBitmap( bitmap, bitmapMatrix, null);
			canvas.restore();
		}
	}

	@Override
	public void updatePath() {
		clipPath.rewind();
		ArcGeometry geom = getGeometry();
		geom.buildPath( clipPath, 32);

		bitmapMatrix.reset();
		
		// fit the bitmap across the arc and radius
		
		float xScale;
		
		// x is bitmap horizontal, which is actually perpendicular wheel angle
		float maxXScale = (float) (geom.outerRadius - geom.innerRadius);
		
		if (curved) {
			// Shrinks the radial room for wider sectors. For example, a π/4 sector gives cos(π/8)
			// ≈ 0.924.
			maxXScale *= (float) Math.cos( (geom.endAngle-geom.startAngle) / 2.0); 
		}
					
		// Every step uses pre-operations, so the last preScale acts first on bitmap pixels, then
		// the offsets, then the move to innerRadius, then the rotation.
		bitmapMatrix.preRotate( (float) (geom.startAngle * 180/Math.PI) );
		bitmapMatrix.preTranslate( (float) geom.innerRadius, 0.f);		

		float radialScale = (float) (geom.outerRadius - geom.innerRadius);
		if ( bitmap == null) {
			xScale = 1.f;
		} else {
			// dynamic scaling behavior : change xscale to yscale if possible
			xScale = scale * 1.5f * maxXScale / bitmap.getWidth();
		}
			
		// use the angular radius because we rotated the bitmap matrix
		double outerArcLength = geom.outerRadius * (geom.endAngle - geom.startAngle);
		if( outerArcLength < 0 )
		{
			outerArcLength = -outerArcLength;
		}
		double innerArcLength = geom.innerRadius * (geom.endAngle - geom.startAngle);

		// nothing to fit without a bitmap
		if( bitmap == null )
		{
			// Without a bitmap the matrix holds only the rotation and the inner-radius offset.
			bitmapMatrix.invert(inverseMatrix);
			return;
		}
		
		// center the shape only if possible
		if( bitmap.getHeight() * xScale < outerArcLength ) // bitmap size not too big
		{
			// The scale is replaced so that the bitmap height times the scale equals the outer arc
			// length times `scale`.
			xScale = scale * (float) (outerArcLength / bitmap.getHeight());
		}
		
		// get the arc length at the median radius of the menu, to center the menu item in the
		// segment
		double centerArcLength = ((geom.endAngle - geom.startAngle) * (geom.outerRadius + geom.innerRadius) / 2);

		// center the image in the segment
		if( centered ) {
			bitmapMatrix.preTranslate(
					0.f,
					(float) -
					((double) bitmap.getHeight() * xScale / 2.0 - centerArcLength / 2.0)
					);
		}
			
		// translate the bitmap so that it stays on the left side of the segment
		bitmapMatrix.preTranslate( (maxXScale - bitmap.getWidth() * xScale)/2, 0); 

				
		// apply the scale
		bitmapMatrix.preScale(xScale, xScale);

		// store the inverse for later use, avoids expensive evaluation of
		// inverted
		// matrices
		bitmapMatrix.invert(inverseMatrix);
	}
}

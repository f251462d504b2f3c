/*
 * Builds anti-aliased white-on-transparent mask bitmaps from quadratic-curve outlines held in a
 * shared instance. Callers first feed the outer outline point by point through setCurvePoint, and
 * optionally a second outline through setInnerCurvePoint, then call getMask. With an inner
 * outline, the even-odd fill turns the inner area into a hole. getMask turns the inner outline off
 * again, so each mask needs its inner points set anew.
 */
package com.selverel.superstar.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.selverel.geometry.Vector2d;
import com.selverel.libs.utils.CpuInfo;

public class MakeupAlgos {
	/**
	 * Lazily created by getShared; the paint, canvas and paths below are reused across every
	 * getMask call.
	 */
	static MakeupAlgos makeupAlgos;
	
	Vector2d[] curvePoints = new Vector2d[16];			
	Vector2d[] innerCurvePoints = new Vector2d[16];	
	
	boolean innerCurveEnabled = false;
	Paint paint = new Paint();
	Canvas canvas = new Canvas();
	Path path = new Path();
	Path innerPath = new Path();
	int n_curvePoints;
	int n_innerCurvePoints;
	PorterDuffXfermode clearMode;
	
 	public static void loadLibrary(){ 
	        // The native library name carries the CPU architecture, so each ABI ships its own
	        // build.
	        System.loadLibrary("makeup-" + CpuInfo.getArch()); 
	}
	
	public static MakeupAlgos getShared() {
		if (makeupAlgos == null) 
			makeupAlgos = new MakeupAlgos();
		return makeupAlgos;
		
	}
	
	MakeupAlgos() {
		for (int i = 0; i < curvePoints.length; i++) {
			curvePoints[i] = new Vector2d();
			innerCurvePoints[i] = new Vector2d();
		}
		
		n_curvePoints = 0;
		n_innerCurvePoints = 0;
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	}

	public void setCurvePoint(double x, double y, int index) {
		// Writing index 0 restarts the count, so the count is the number of calls since the last
		// index 0, not the highest index.
		if (index == 0) 
			n_curvePoints = 0;
		
		curvePoints[index].set(x, y);
		n_curvePoints++;
	}
	
	public void setInnerCurvePoint(double x, double y, int index) {
		// Index -1 re-enables the inner outline without touching the stored points or count, so
		// the previous inner outline is reused.
		if (index == -1)
			innerCurveEnabled = true;
		else
		{
			if (index == 0)
			{
				n_innerCurvePoints = 0;
				innerCurveEnabled = true;
			}
			innerCurvePoints[index].set(x, y);
			n_innerCurvePoints++;
		}
	}
	
	public void constructPath(Path path, Vector2d[] points, int count) {
		path.rewind();
		path.moveTo((float) points[0].x, (float) points[0].y);
	
		// Points after the first are read as control/end pairs; count 5 gives moveTo p0,
		// quadTo(p1, p2), quadTo(p3, p4).
		for (int i = 1; i < count; i += 2)
			path.quadTo((float) points[i].x, (float) points[i].y, (float) points[i+1].x, (float) points[i+1].y);
			
	}
	
	public Bitmap getMask(int width, int height) {
		//create bitmap layer size
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The canvas is shared, so each call retargets it to the newly created bitmap.
		canvas.setBitmap(bitmap);
	
	    constructPath(path, curvePoints, n_curvePoints);

	    if (innerCurveEnabled) {
	    	path.setFillType(Path.FillType.EVEN_ODD);
	    	constructPath(innerPath, innerCurvePoints, n_innerCurvePoints);
	    	path.addPath(innerPath);
	    }

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setXfermode(null);
		canvas.drawPath(path, paint);
		
		// Resets the inner outline so the next mask is outer-only unless inner points are set
		// again.
		innerCurveEnabled = false;
		
		return bitmap;
	}
	
}

/*
 * Reads values from an android.graphics.Matrix and maps points through it. All methods use static
 * scratch buffers so that no objects are allocated per call. Because those buffers are shared,
 * calls must not overlap across threads.
 */
package com.selverel.geometry;

import android.graphics.Matrix;

public class MatrixMath 
{
	// to avoid creating matrix point objects every time we do math 
	private static Vector2 startPoint = new Vector2();
	private static Vector2 endPoint = new Vector2();
	
	private static float[] matrixValues = new float[9];
	private static float[] pointBuffer = new float[2];
	
	// To get scale factor, transform two points a unit apart and return the length of their difference.
	public static float getScaleFactor(Matrix m)
	{
		// Translation cancels in the difference, so the result is the length of the mapped unit x
		// vector; for example, a scale of 2 combined with any rotation gives 2.
		startPoint.set(0, 0);
		endPoint.set(1, 0);
		mapPoint(m, startPoint);
		mapPoint(m, endPoint);
		startPoint.subtract(endPoint);
		return startPoint.length();
	}

	/* Retrieves an indexed value from a Matrix.
	 */
	public static float getMatrixValue(Matrix matrix, int item)
	{
		// item indexes the 3x3 values in row-major order, from 0 to 8.
		matrix.getValues(matrixValues);
		return matrixValues[item];
	}
	
	public static void mapPoint(Matrix matrix, Vector2 point)
	{
		pointBuffer[0] = point.x;
		pointBuffer[1] = point.y;
		matrix.mapPoints(pointBuffer);
		point.x = pointBuffer[0];
		point.y = pointBuffer[1];
	}
}

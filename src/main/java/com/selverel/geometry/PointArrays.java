/*
 * Static helpers over Vector2d arrays: a linear nearest-point search, and filling an array with
 * zero vectors.
 */
package com.selverel.geometry;

/** utility to do some simple operations on arrays of points
 * */

public class PointArrays
{	
	/**
	 * Compares squared distances to avoid square roots. Returns -1 for an empty array, and on ties
	 * the first index wins because the comparison is strict.
	 */
	public static int findNearestIndex(Vector2 point, Vector2d[] points)
	{
		double bestD = Double.MAX_VALUE;
		int bestI = -1;
		for (int i = 0; i < points.length; i++)
		{
			Vector2d p = points[i];
			
			double dd = p.distanceSquaredTo(point);
			if (dd < bestD)
			{
				bestD = dd;
				bestI = i;
			}
		}
		return bestI;
	}
	public static void initPoints(Vector2d[] points)
	{
		for (int i = 0; i < points.length; i++)
		{
			points[i] = new Vector2d();
		}
	}
}

/*
 * An axis-aligned rectangle stored as a minimum corner plus width and height, with the maximum
 * edges computed on demand; one constructor fits it around an array of points.
 */
package com.selverel.geometry;

public class BoundingBox
{
	public float minX;
	public float minY;
	public float width;
	public float height;
	
	public BoundingBox()
	{
		minX = 0;
		minY = 0;
		height = 0;
		width = 0;
	}
	
	/**
	 * Needs at least one point, since an empty array throws on points[0]. Starting min and max at
	 * the first point keeps width and height non-negative; for example, points (3,1) and (1,4)
	 * give minX 1, minY 1, width 2 and height 3.
	 */
	public BoundingBox(Vector2d[] points)
	{
		minX = (float)points[0].x;
		minY = (float)points[0].y;
		float maxX = (float)points[0].x;
		float maxY = (float)points[0].y;
	
		for(int i = 0; i < points.length; i++)
		{
			if(points[i].x < minX)
			{
				minX = (float)points[i].x;
			}
			if(points[i].y < minY)
			{
				minY = (float)points[i].y;
			}
			if(points[i].x > maxX)
			{
				maxX = (float)points[i].x;
			}
			if(points[i].y > maxY)
			{
				maxY = (float)points[i].y;
			}
		}
		
		this.width = maxX - minX;
		this.height = maxY - minY;
	}
	
	public void set(BoundingBox b)
	{
		minX = b.minX;
		minY = b.minY;
		width = b.width;
		height = b.height;
	}
	
	public float getMaxY()
	{
		return minY + height;
	}
	
	public float getMaxX()
	{
		return minX + width; 
	}
}

/*
 * Stores points in two parallel arrays in insertion order, with index 0 as the oldest. The getters
 * accept negative indexes counted from the end, so -1 is the newest point. Smoothed values use a
 * 1-2-1 weighted average of a point and its two neighbours, while the two endpoints are returned
 * unchanged.
 */
package com.selverel.geometry;

/** keeps a bounded list of points (the oldest is dropped when full) and returns smoothed x and y values from them
 * lets you add one point at a time */
public class SmoothCurve
{
	// when set, a point with the same x as the last one is averaged into it, and a smaller x throws
	public boolean collapseDuplicates = false;
	int capacity;
	int size;
	double[] xs;
	double[] ys;
	public SmoothCurve(int capacity)
	{
		this.capacity = capacity;
		this.size = 0;
		this.xs = new double[this.capacity];
		this.ys = new double[this.capacity];
	}
	public SmoothCurve()
	{
		this(32);
	}
	
	public int getSize()
	{		
		return size;
	}
	public void addPoint(double x, double y)
	{
		// When the curve is full, the oldest point is dropped before the duplicate check, so even
		// a point that is only averaged in still removes the oldest entry.
		if (size == capacity)
		{
			removeFirst();
		}
		if (collapseDuplicates && size > 0)
		{
			if (xs[size-1] == x)
			{
				ys[size-1] = (ys[size-1]+y)*0.5;
				return;
			}
			if (xs[size-1] > x)
			{
				throw new RuntimeException("you are puting smaller x than before");
			}
		}
		xs[size] = x;
		ys[size] = y;
		size++;
	}
	
	public double getSmoothX(int i)
	{
		if (i < 0)
		{
			i += size;
		}
		if (i == 0 || i == size-1)
		{			
			return xs[i];
		}
		else
		{
			// Worked example: xs 0, 2, 10 at index 1 gives 0.5*2 + 0.25*0 + 0.25*10 = 3.5.
			return 0.5*xs[i] + 0.25*xs[i-1] + 0.25*xs[i+1];
		}
	}
	
	public double getSmoothY(int i)
	{
		if (i < 0)
		{
			i += size;
		}
		if (i == 0 || i == size-1)
		{
			return ys[i];
		}
		else
		{
			return 0.5*ys[i] + 0.25*ys[i-1] + 0.25*ys[i+1];
		}
	}
	
	public double getX(int i)
	{
		if (i < 0)
		{
			i += size;
		}
		return xs[i];
	}
	
	public double getY(int i)
	{
		if (i < 0)
		{
			i += size;
		}
		return ys[i];
	}
	
	/**
	 * Returns the slope of the chord from the oldest point to the newest, not a fitted line; for
	 * example, (0,1) and (4,9) give 2.
	 */
	public double getSlope()
	{
		if (size <=1)
		{
			return 0;
		}
		else
		{
			double dx = xs[size-1] - xs[0];
			double dy = ys[size-1] - ys[0];
			return dy/dx;
		}
	}

	/**
	 * Shifts every point down one slot, which costs time proportional to size and keeps index 0 as
	 * the oldest point.
	 */
	void removeFirst() 
	{
		for (int i = 0; i < size-1; i++)
		{
			xs[i] = xs[i+1];
			ys[i] = ys[i+1];
		}
		size--;		
	}
	public void clear() 
	{
		// Only resets the count; the old values stay in the arrays until later adds overwrite
		// them.
		size = 0;		
	}
}

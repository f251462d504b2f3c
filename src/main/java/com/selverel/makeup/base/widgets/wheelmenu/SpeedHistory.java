package com.selverel.makeup.base.widgets.wheelmenu;

import android.util.Log;

/**
 * Fixed-capacity list of (x, y) samples with x never decreasing, used to estimate the recent slope
 * of y over x.
 */
public class SpeedHistory
{
	double[] xs;
	double[] ys;
	int size;

	int capacity;

	public SpeedHistory()
	{
		this(32);
	}

	public SpeedHistory(int capacity)
	{
		this.capacity = capacity;
		this.size = 0;

		xs = new double[this.capacity];
		ys = new double[this.capacity];
	}

	public void addSample(double x, double y)
	{
		// if it is full, remove oldest
		if (size == capacity)
		{
			// Drops the oldest sample by shifting every entry down one.
			removeOldest();
		}

		// if the X key is the same, average the Y
		if (size > 0 && xs[size - 1] == x)
		{
			// Samples with the same x are merged, so x is strictly increasing and no interpolation
			// interval has zero width.
			ys[size - 1] = (ys[size - 1] + y) * 0.5f;
		}
		else
		{
			// make sure that it is added in sorted order
			if (size > 0)
			{
				if (xs[size - 1] > x)
				{
					throw new RuntimeException("you are puting smaller x than before");
				}
			}

			// add it
			xs[size] = x;
			ys[size] = y;
			size++;
		}
	}

	public double overallSlope()
	{
		if (size <= 1)
		{
			return 0;
		}

		double x0 = xs[0];
		double y0 = ys[0];

		double x1 = xs[size - 1];
		double y1 = ys[size - 1];

		return (y1 - y0) / (x1 - x0);
	}

	public double estimateSpeed(double horizon)
	{
		if (size <= 1)
		{
			return 0;
		}

		// window [x1, x0], x1 lies horizon before the last sample x0
		// compute y at x1 by interpolating along the history

		// i scans forward to see what interval x1 falls in
		
		double x1 = xs[size - 1] - horizon;
		
		if (size > 1)
		{
			int i = 0;
			for (; i < size; i++)
			{
				if (xs[i] > x1)
				{
					break;
				}
			}
			
			// Only reachable when horizon is not positive. That case returns 0.
			if (i >= size)
			{
				i = -1;
			}
		
			if (i < 0)
			{
				Log.d("ValueSlide", "There is no end "+i);
				return 0;
			}
	
			// find the y value at x1
			// need to interpolate, there is an edge case when the end is the
			// first point
			double y1;
	
			// When the whole history lies inside the window, the first sample is used as the
			// start.
			if (i == 0)
			{
				x1 = xs[0];
				y1 = ys[0];
			}
			else
			{
				int a = i - 1;// lerp between point a and i
	
				double alpha = (x1 - xs[a]) / (xs[i] - xs[a]);
				y1 = (1 - alpha) * ys[i - 1] + alpha * ys[i];
			}
	
			double x0 = xs[size - 1];
			double y0 = ys[size - 1];
	
			double speed = (y0 - y1) / (x0 - x1);
			
			// Windows shorter than 1e-5 return 0, and the speed computed above is discarded.
			if (x0 - x1 < 0.00001)
			{
				Log.d("ValueSlide", "end-start_x is small "+speed);
				return 0;
			}
			
			Log.d("ValueSlide", "total average speed = "+overallSlope());
			return speed;
		}
		else
		{
			Log.d("ValueSlide", "speed=0 there are "+size);
		}
		
		return 0;
	}

	void removeOldest()
	{
		for (int i = 0; i < this.size - 1; i++)
		{
			xs[i] = xs[i + 1];
			ys[i] = ys[i + 1];
		}
		size--;
	}

	void clear()
	{
		// The arrays are kept and only the count is reset.
		size = 0;
	}
}

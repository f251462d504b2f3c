/*
 * Stores a Bézier spline as curve points plus two control points per segment, and renders it into
 * a cached Path. Segment k runs from points[k] to the next point using controlPoints[2k] and
 * controlPoints[2k+1]; a closed curve adds a segment from the last point back to points[0].
 * computeHandles, computeLipsHandles and smoothHandles each place the control points by a
 * different rule. The dirty flag tells rebuildPath when the path must be regenerated.
 */
package com.selverel.libs.widget.dotview;

import android.graphics.Path;

import com.selverel.geometry.PointArrays;
import com.selverel.geometry.Vector2;
import com.selverel.geometry.Vector2d;

public class Curve 
{
	public Vector2d[] points;
	public Vector2d[] controlPoints;
	boolean closed;

	public int hitIndex = 0;
	Path path = new Path();
	boolean dirty = true;
	Vector2d tangent = new Vector2d();
	Vector2 scratchPoint = new Vector2();
	CurveHandles handles;


	/**
	 * Order matters: the arrays must exist before setPoints fills them, and computeHandles needs
	 * the copied points before it builds the first path.
	 */
	public Curve(Vector2d[] points, int offset, int length, boolean closed) {
		this.handles = new CurveHandles(this);
		allocate(length, closed);
		setPoints(points, offset, length);
		computeHandles();
	}

	/**
	 * Replaces both arrays with new Vector2d objects, discarding earlier points and handles, and
	 * does not set dirty, so the points must be refilled before drawing.
	 */
	public void allocate(int length, boolean closed)
	{
		// initialize curve points array
		this.points = new Vector2d[length];
		for (int i=0; i<length; i++)
			this.points[i] = new Vector2d();

		// initialize curve control points array
		if (closed)
			this.controlPoints = new Vector2d[length * 2];
		else this.controlPoints = new Vector2d[(length - 1) * 2];
		for (int i=0; i<this.controlPoints.length; i++)
			this.controlPoints[i] = new Vector2d();

		this.closed = closed;
	}

	/**
	   * Returns the index of the curve point closest to the specified point.
	   */
	public int findNearestPointIndex(Vector2 point)
  	{
		return PointArrays.findNearestIndex(point, points);
  	}

	/**
	 * Writes into the curve's own preallocated vectors; length must not exceed the allocated size.
	 * Example: offset 3, length 2 fills points[0] and points[1] from source[3] and source[4].
	 * Handles are left as they were.
	 */
	public void setPoints(Vector2d[] points, int offset, int length)
	{
		// set points
		for (int i=offset; i<offset+length; i++)
		{
			this.points[i - offset].setFrom(points[i]);
		}
		this.dirty = true;
	}

	void updatePath()
	{
		rebuildPath(false /* don't force */);
	}

	public void markDirty()
	{
		dirty = true;
	}

	/**
	 * Without forceUpdate this returns early unless the curve is dirty. A curve of zero or one
	 * point leaves the path as it was and only clears the flag.
	 */
	void rebuildPath(boolean forceUpdate) 
	{
		if (!forceUpdate && !dirty) 
			return;
		if (points.length <= 1)
		{
			dirty = false;
			return;
		}

		path.rewind();
		path.moveTo((float)points[0].x, (float)points[0].y);
		int i;
		for (i=1; i<points.length; i++)
		{	/* control points 1 & 2 for curve between points[i-1] and points[i] */
			int j = 2*i-2;
			path.cubicTo((float)controlPoints[j].x, (float)controlPoints[j].y,
					(float)controlPoints[j+1].x, (float)controlPoints[j+1].y,
					(float)points[i].x, (float)points[i].y);
		}

		if (closed)
		{
			// After the loop i equals points.length, so j = 2n-2 selects the closing pair, which
			// exists only in a closed curve's 2n-sized array; with 7 points that is
			// controlPoints[12] and [13].
			int j = 2*i-2;
			path.cubicTo((float)controlPoints[j].x, (float)controlPoints[j].y,
					(float)controlPoints[j+1].x, (float)controlPoints[j+1].y,
					(float)points[0].x, (float)points[0].y);
		}

		dirty = false;
	}

	/**
	 * inc is 1 shifted left by i, and the mask has bits 0, 2 and 4 set, so points 0, 2 and 4 get
	 * straight corner handles and points 1, 3, 5 and 6 get smooth ones. For point i,
	 * controlPoints[2i] is its outgoing handle and controlPoints[2i-1] its incoming one, wrapping
	 * to 13 for i = 0.
	 */
	public void computeLipsHandles() 
	{
		if(points.length != 7)
		{
			throw new RuntimeException("designed for 7 points on lips");
		}

		if(!closed)
		{
			throw new RuntimeException("designed for closed points on lips");
		}

		int length = points.length;
		for (int i = 0, inc = 1; i < length; i++, inc <<= 1)
		{
			int nextIndex = i+1;
			int prevIndex = i-1;
			int cwHandle = i*2;

			if ( nextIndex >= points.length )
				nextIndex -= points.length;
			if ( prevIndex < 0 )
				prevIndex += points.length;

			int cwPtIndex = nextIndex;
			if(0 == (nextIndex & 1))
				cwPtIndex--;
			if ( cwPtIndex < 0 ) cwPtIndex += points.length;

			// handle toward the previous point, wrapped around zero
			int ccwHandle = cwHandle - 1;
			if ( ccwHandle < 0 ) ccwHandle += controlPoints.length;

			if ( (inc & 0x15) != 0)
			{
				// corner: handles a third of the way to the neighbouring points
				controlPoints[cwHandle].setFrom(points[nextIndex]);
				controlPoints[cwHandle].subtract(points[i]);
				controlPoints[cwHandle].divide(3);
				controlPoints[cwHandle].add(points[i]);

				controlPoints[ccwHandle].setFrom(points[prevIndex]);
				controlPoints[ccwHandle].subtract(points[i]);
				controlPoints[ccwHandle].divide(3);
				controlPoints[ccwHandle].add(points[i]);
			}
			else
			{
				// smooth point: handles along the tangent
				computeTangent(i, tangent);
				// Each handle is a third of the distance to the neighbour it faces; the tangent
				// runs from the previous to the next point, so the incoming handle is scaled
				// negatively. Example: neighbours 6 and 3 away give handles 2 and 1 long.
				double myAmt = Math.sqrt(points[i].distanceSquared(points[nextIndex]));
				double prevAmt = Math.sqrt(points[i].distanceSquared(points[prevIndex]));

				tangent.normalize();

				controlPoints[cwHandle].setFrom( tangent );
				controlPoints[cwHandle].scale(myAmt / 3);
				controlPoints[cwHandle].add(points[i]);

				controlPoints[ccwHandle].setFrom( tangent );
				controlPoints[ccwHandle].scale(-prevAmt / 3);
				controlPoints[ccwHandle].add(points[i]);
			}
		}

		markDirty();
		updatePath();
	}

	/**
	 * Each handle takes x halfway between its own end point and the segment midpoint, and y
	 * halfway between its own end point and the point at cwPtIndex, which is nextIndex when odd
	 * and otherwise nextIndex-1, wrapping to the last point. Example: (0,0) to (4,2) gives handles
	 * (1,1) and (3,2).
	 */
	public void computeHandles()
	{
		int segmentCount = points.length;
		if (!closed) segmentCount--;
		for (int i=0; i<segmentCount; i++)
		{
			int nextIndex = i+1;
			int ccwHandle = i*2;
			int cwHandle = ccwHandle + 1;
			if (nextIndex >= points.length)
				nextIndex -= points.length; 

			int cwPtIndex = nextIndex;
			if ( (nextIndex & 1) == 0 ) cwPtIndex--;

			if (cwPtIndex < 0)
				cwPtIndex += points.length;

			controlPoints[ccwHandle].setFrom(points[i]);
			controlPoints[ccwHandle].add(points[nextIndex]);
			controlPoints[ccwHandle].divide(2.0);
			controlPoints[ccwHandle].y = points[cwPtIndex].y;
			controlPoints[ccwHandle].add(points[i]);
			controlPoints[ccwHandle].divide(2.0);

			if ( cwHandle >= controlPoints.length ) break;

			controlPoints[cwHandle].setFrom(points[i]);
			controlPoints[cwHandle].add(points[nextIndex]);
			controlPoints[cwHandle].divide(2.0);
			controlPoints[cwHandle].y = points[cwPtIndex].y;
			controlPoints[cwHandle].add(points[nextIndex]);
			controlPoints[cwHandle].divide(2.0);

		}
		markDirty();
		updatePath();
	}

	/**
	 * Writes an unnormalized direction into result. Interior points, and every point of a closed
	 * curve, use next minus previous with wraparound; for 5 closed points, iPoint 0 gives
	 * points[1] - points[4].
	 */
	public void computeTangent(int iPoint, Vector2d result)
	{
		int nextIndex = iPoint + 1;
		int prevIndex = iPoint -1;

		// end points of an open curve use their only neighbour
		if (!closed)
		{
			if (iPoint == 0)
			{
				result.setFrom(points[1]);
				result.subtract(points[0]);
				return;
			}
			if (nextIndex == points.length)
			{
				result.setFrom(points[iPoint]);
				result.subtract(points[iPoint-1]);
				return;
			}
		}

		if (nextIndex >= points.length) nextIndex -= points.length;
		if (prevIndex < 0) prevIndex += points.length;
		result.setFrom(points[nextIndex]);
		result.subtract(points[prevIndex]);
	}


	/**
	 * Lays every handle along the normalized tangent at a third of the distance to the point it
	 * faces. It does not mark the curve dirty; DotView.refreshCurve does that afterwards.
	 */
	public void smoothHandles()
	{
		int iPoint, length = points.length;
		if (length == 1) return;

		for (iPoint = 0; iPoint < length; ++iPoint )
		{
			int i;
			float nPrevPt, nNextPt;
			int index = iPoint*2;

			i = iPoint;
			if (iPoint >= points.length) i -= points.length;
			computeTangent(i, tangent);
			tangent.normalize();

			// distances to the neighbouring points, -1 if there is none
			nNextPt = -1;
			// For the last point of an open curve nNextPt stays -1, which keeps the write below
			// off controlPoints[2n-2], past the open array's end; point 0 of an open curve
			// likewise never wraps. Coincident neighbours give 0 and also leave the handle
			// unchanged.
			if (i+1 < points.length) {
				nNextPt = (float) Math.sqrt(points[i].distanceSquared(points[i+1]));
			} 
			nPrevPt = -1;
			if (i > 0) {
				nPrevPt = (float) Math.sqrt(points[i].distanceSquared(points[i-1]));
			} 
			if (closed) {
				// closed curves wrap around
				if (nNextPt < 0) nNextPt = (float) Math.sqrt(points[i].distanceSquared(points[0]));
				if (nPrevPt < 0) nPrevPt = (float) Math.sqrt(points[i].distanceSquared(points[length - 1]));
			}

			// handles without an adjacent point are left unchanged

			if (nNextPt > 0) {
				// cw shift

				// take the normalized tangent and scale by a third of the distance
				controlPoints[index].setFrom(tangent);
				controlPoints[index].scale(nNextPt / 3.0F);
				controlPoints[index].add(points[iPoint]);
			}
			if (nPrevPt > 0) {
				// ccw shift
				// be sure to wrap index around zero
				if (index == 0) index = length * 2;
				// take the normalized tangent and scale by a third of the distance
				controlPoints[index-1].setFrom(tangent);
				controlPoints[index-1].scale(-nPrevPt / 3.0F);
				controlPoints[index-1].add(points[iPoint]);
			}
		}
	}

	/**
	 * Does not mark the path dirty; DotView.scaleCurves follows with updateCurves, which does.
	 */
	public void scale(double amount)
	{
		for (int j=0; j<points.length; j++)
		{
			points[j].scale(amount);
		}
		for (int j=0; j<controlPoints.length; j++)
		{
			controlPoints[j].scale(amount);
		}
	}
}

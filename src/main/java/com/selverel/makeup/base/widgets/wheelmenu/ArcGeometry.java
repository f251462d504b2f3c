package com.selverel.makeup.base.widgets.wheelmenu;

import android.graphics.Path;

import com.selverel.geometry.Vector2;

/* parameters for the geometry of an arc-shaped sector used in wheels
 */
public class ArcGeometry
{
	public double startAngle = 0;
	public double endAngle = 0;
	public double innerRadius = 0;
	public double outerRadius = 0;

	public void copyFrom(ArcGeometry other)
	{
        startAngle = other.startAngle;
        endAngle = other.endAngle;
        innerRadius = other.innerRadius;
        outerRadius = other.outerRadius;
	}

	public void set(double startAngle, double endAngle, double innerRadius, double outerRadius)
	{
	    this.startAngle = startAngle;
	    this.endAngle = endAngle;
	    this.innerRadius = innerRadius;
	    this.outerRadius = outerRadius;
	}

	/**
	 * Brings an angle into [0, 2π]; 2π itself is kept. For example, -π/2 becomes 3π/2 and 7
	 * becomes about 0.717. Each loop pass removes one turn.
	 */
	public static double normalizeAngle( double angle )
	{
	    while( angle > 2 * Math.PI )
	    {
	        angle -= 2 * Math.PI;
	    }
        while( angle < 0 )
	    {
	        angle += 2 * Math.PI;
	    }
	    return angle;
	}

	/**
	 * Traces a closed wedge: along the inner arc from startAngle to endAngle, then along the outer
	 * arc back. Both arcs get numSegments points.
	 */
	public void buildPath( Path path, int numSegments )
	{
    	// nt divides by numSegments-1, so 1 would give 0/0. With 2, each arc becomes a single
    	// straight chord.
    	if( numSegments < 2 )
        {
        	numSegments = 2;
        }

		// inner boundary
        // sample the wedge's inner boundary unless the radius is (practically) zero
    	path.moveTo( (float) (innerRadius * Math.cos( startAngle )), (float) (innerRadius * Math.sin( startAngle )) );
    	// With a zero inner radius the start point is the origin and no inner points are added,
    	// which gives a pie slice.
    	if( Math.abs( innerRadius ) > .0001 )
        {
			for( int i = 0; i < numSegments; ++i )
			{
				// nt runs from 0 to 1 inclusive; with 16 points the step is 1/15.
				double nt = (double) i / (double) (numSegments-1);
				double angle = nt * endAngle + (1-nt) * startAngle;
				path.lineTo( (float) (innerRadius * Math.cos( angle )), (float) (innerRadius * Math.sin( angle ) ) );
			}
        }

		// outer boundary
		for( int i = 0; i < numSegments; ++i )
		{
			double nt = (double) i / (double) (numSegments-1);
			// Reversed so the outer arc runs from end to start and joins the inner arc's last
			// point without crossing it.
			double angle = (1.0 - nt) * endAngle + nt * startAngle;
			path.lineTo( (float) (outerRadius * Math.cos( angle )), (float) (outerRadius * Math.sin( angle ) ) );
		}

		path.close();
	}

	double cross( double ax, double ay, double bx, double by )
	{
	    return ax*by - ay*bx;
	}

	/**
	 * Only the four corners are used, so this is the centroid of the straight-edged quad, not of
	 * the curved wedge. Zero total area, such as equal angles or equal radii, gives NaN.
	 */
	public void computeCentroid(Vector2 out)
	{
	    /* This function works by taking the geometry of the wedge
	     * and splitting it into two triangles, takes the area
	     * centroid of each triangle (which is a weighted average of
	     * the triangle's vertices), then takes the area-weighted
	     * average of these two centroids to get the centroid of
	     * the quad.
	     */


        // First compute the result for the first triangle
	    double area1, xcenter1, ycenter1, area2, xcenter2, ycenter2;
        {
            // Look at the start corners...
            // (corner = intersection of one of the near boundaries and the wedge's arc)

            // Make the triangle, in counterclockwise order
            double ax, ay, bx, by, cx, cy;
            ax = Math.cos( startAngle ) * innerRadius;
            ay = Math.sin( startAngle ) * innerRadius;
            bx = Math.cos( startAngle ) * outerRadius;
            by = Math.sin( startAngle ) * outerRadius;
            cx = Math.cos( endAngle )   * outerRadius;
            cy = Math.sin( endAngle )   * outerRadius;

            // area = cross product of two sides of the triangle
            area1 = 0.5 * cross( bx - ax, by - ay,
                                 cx - ax, cy - ay );
            // The absolute value makes the result independent of whether endAngle is above or
            // below startAngle.
            if( area1 < 0 )
            {
                area1 = -area1;
            }
            // The vertex sum is pre-weighted by area, so dividing the sum of both triangles by the
            // total area gives the combined centroid.
            xcenter1 = (ax + bx + cx) * area1 / 3.0;
            ycenter1 = (ay + by + cy) * area1 / 3.0;
        }

        // Now take the second triangle for the remainder of the quad
        {
            // Look at the corners from the opposite direction...
            // Make the triangle, in counterclockwise order
            double ax, ay, bx, by, cx, cy;
            ax = Math.cos( startAngle ) * innerRadius;
            ay = Math.sin( startAngle ) * innerRadius;
            bx = Math.cos( endAngle ) * outerRadius;
            by = Math.sin( endAngle ) * outerRadius;
            cx = Math.cos( endAngle ) * innerRadius;
            cy = Math.sin( endAngle ) * innerRadius;

            // area = cross product of two sides of the triangle
            area2 = 0.5 * cross( bx - ax, by - ay,
                                 cx - ax, cy - ay );
            if( area2 < 0 )
            {
                area2 = -area2;
            }
            xcenter2 = (ax + bx + cx) * area2 / 3.0;
            ycenter2 = (ay + by + cy) * area2 / 3.0;
        }

	    // combine the results of the two triangles
	    double area = area1 + area2;
        out.y = (float) ((ycenter1 + ycenter2) / area);
        out.x = (float) ((xcenter1 + xcenter2) / area);
	}

}

/*
 * Gives two curves the same three points and requires the same smoothed values at both ends. One
 * curve starts empty with capacity 3; the other holds leftovers from four earlier points and a
 * clear.
 */
package com.selverel.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Smoothed values at the end of the curve use only the points it holds. */
public class SmoothCurveTest {

	@Test
	public void lastPointIsSmoothedWithoutReadingPastTheData() {
		SmoothCurve full = new SmoothCurve(3);
		SmoothCurve part = new SmoothCurve(4);
		for (int i = 0; i < 4; i++)
			part.addPoint(9, 90);
		// Any stale 9 and 90 values that clearing leaves behind would change the results below if
		// the end of the curve read past the three new points.
		part.clear();
		for (SmoothCurve c : new SmoothCurve[] { full, part }) {
			c.addPoint(1, 10);
			c.addPoint(2, 20);
			c.addPoint(4, 40);
			assertEquals(2.25, c.getSmoothX(1), 0);
			assertEquals(4, c.getSmoothX(-1), 0);
			assertEquals(40, c.getSmoothY(2), 0);
		}
	}
}

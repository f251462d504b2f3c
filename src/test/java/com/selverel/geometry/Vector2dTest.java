/*
 * Parses brace-wrapped pairs into one reused vector and checks the toString form, including a
 * minus sign on either coordinate.
 */
package com.selverel.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector2dTest {

	@Test
	public void parseKeepsNegativeCoordinates() {
		Vector2d v = new Vector2d();
		v.parse("{-12.5, 40}");
		assertEquals("Vector(-12.5, 40.0)", v.toString());
		v.parse("{7, -3}");
		assertEquals("Vector(7.0, -3.0)", v.toString());
	}
}

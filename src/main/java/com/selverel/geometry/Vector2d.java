/*
 * The double-precision counterpart of Vector2. It converts to and from Vector2, does in-place
 * arithmetic, builds arrays from flat coordinate lists, and parses a pair of numbers from text.
 */
package com.selverel.geometry;

public class Vector2d
{
	public double x, y;

	public Object clone()
	{
		return copy();
	}

	public Vector2d()
	{
		x = y = 0;
	}

	public Vector2d(Vector2d that)
	{
		x = that.x;
		y = that.y;
	}

	public Vector2d(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Needs at least two elements; only the first two are used.
	 */
	public Vector2d(double[] pp)
	{
		this(pp[0], pp[1]);
	}

	public boolean isEqualTo(Vector2d other)
	{
		return (other.x == this.x && other.y == this.y);
	}

	public void set(double newX, double newY)
	{
		x = newX;
		y = newY;
	}

	public void setFrom(Vector2d other)
	{
		set(other.x, other.y);
	}

	public void setFromVector2(Vector2 v)
	{
		set(v.x, v.y);
	}

	public void normalize()
	{
		double len = length();

		x /= len;
		y /= len;
	}

	public void setDifference(Vector2d first, Vector2d second)
	{
		x = first.x - second.x;
		y = first.y - second.y;
	}

	public void subtract(Vector2d other)
	{
		setDifference(this, other);
	}

	public double lengthSquared()
	{
		return (x * x) + (y * y);
	}

	public double distanceSquared(Vector2d other)
	{
		double dx = other.x - x;
		double dy = other.y - y;
		return (dx * dx) + (dy * dy);
	}

	/**
	 * Mixed precision: the float components of other are widened to double before subtracting.
	 */
	public double distanceSquaredTo(Vector2 other)
	{
		double dx = other.x - x;
		double dy = other.y - y;
		return (dx * dx) + (dy * dy);
	}

	public double length()
	{
		return java.lang.Math.sqrt(lengthSquared());
	}

	public void translate(double xby, double yby)
	{
		x += xby;
		y += yby;
	}

	public void add(Vector2d other)
	{
		set(other.x + x, other.y + y);
	}

	public void add(Vector2 other)
	{
		set(other.x + x, other.y + y);
	}

	public void scale(double scale)
	{
		x *= scale;
		y *= scale;
	}

	public void divide(double scale)
	{
		x /= scale;
		y /= scale;
	}

	/**
	 * Reads a flat list x0, y0, x1, y1 and so on; for example, {1,2,3,4} gives (1,2) and (3,4). An
	 * odd length throws ArrayIndexOutOfBoundsException on the last pair.
	 */
	public static Vector2d[] fromArray(double pts[])
	{
		Vector2d[] result = new Vector2d[pts.length / 2];
		for (int i = 0; i < pts.length; i += 2)
		{
			Vector2d p = new Vector2d();
			p.x = pts[i];
			p.y = pts[i + 1];
			result[i / 2] = p;
		}
		return result;
	}

	public String toString()
	{
		return "Vector(" + x + ", " + y + ")";
	}

	public Vector2d copy()
	{
		return new Vector2d(this);
	}

	public void parse(String s)
	{
		// Every run of characters other than digits, dot and minus becomes a space, so "(1.5, -2)"
		// trims to "1.5 -2" and splits into two parts. Any other number of parts throws, and a
		// token such as "1.2.3" makes parseDouble throw.
		String cleaned = s.replaceAll("[^0-9\\.\\-]+", " ");
		cleaned = cleaned.replaceAll("  ", " ").trim();
		String parts[] = cleaned.split(" ");
		if (parts.length != 2)
		{
			throw new RuntimeException("couldn't convert string to Vector2D '" + s + "'");
		}
		x = Double.parseDouble(parts[0]);
		y = Double.parseDouble(parts[1]);
	}

}

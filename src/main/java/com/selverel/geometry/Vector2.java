/*
 * A mutable float 2D vector whose operations mostly change the receiver in place rather than
 * return new objects; only copy and clone allocate. Equality compares components exactly.
 */
package com.selverel.geometry;

/**
 * 2d float vector with basic operations
 */
public class Vector2
{
	public float x, y;

	/**
	 * normalize leaves vectors shorter than this unchanged, so a zero vector stays zero instead of
	 * becoming NaN.
	 */
	public static float epsilon = 0.0000001f;

	public Object clone()
	{
		return copy();
	}

	public Vector2()
	{
		x = y = 0;
	}

	public Vector2(Vector2 that)
	{
		x = that.x;
		y = that.y;
	}

	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public boolean isEqualTo(Vector2 other)
	{
		return (other.x == this.x && other.y == this.y);
	}

	/**
	 * Uses exact float comparison, and returns false for null or for any object that is not a
	 * Vector2.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Vector2)) return false;

		return this.isEqualTo((Vector2) o);
	}

	/**
	 * Compares the squared distance against a squared radius to avoid a square root, so callers
	 * pass r*r; for example, a radius of 3 needs 9.
	 */
	public boolean isWithinRadius(Vector2 other, float radiusSquared)
	{
		float dx = x - other.x;
		float dy = y - other.y;

		return ((dx * dx) + (dy * dy)) <= radiusSquared;
	}

	public void set(float newX, float newY)
	{
		x = newX;
		y = newY;
	}

	public void setFrom(Vector2 other)
	{
		set(other.x, other.y);
	}

	public void setFromVector2d(Vector2d v)
	{
		set((float)v.x, (float)v.y);
	}

	public void setZero()
	{
		x = y = 0;
	}

	public void normalize()
	{
		float len = length();

		if (len >= epsilon)
		{
			x /= len;
			y /= len;
		}
	}

	public float dot(Vector2 other)
	{
		return (x * other.x) + (y * other.y);
	}

	/**
	 * Returns the z component of the 3D cross product, which is positive when other lies
	 * counterclockwise from this in a y-up frame; for example, (1,0) × (0,1) = 1.
	 */
	public float cross(Vector2 other)
	{
		return (x * other.y) - (y * other.x);
	}

	public void setDifference(Vector2 first, Vector2 second)
	{
		x = first.x - second.x;
		y = first.y - second.y;
	}

	public void subtract(Vector2 other)
	{
		// Passing this as the first argument works because each component is read before it is
		// written.
		setDifference(this, other);
	}

	public float lengthSquared()
	{
		return (x * x) + (y * y);
	}

	public float distanceSquaredTo(Vector2 other)
	{
		float dx = other.x - x;
		float dy = other.y - y;
		return (dx * dx) + (dy * dy);
	}

	public float length()
	{
		return (float)java.lang.Math.sqrt(lengthSquared());
	}

	public void add(Vector2 other)
	{
		set(other.x + x, other.y + y);
	}

	public void scale(float scale)
	{
		x *= scale;
		y *= scale;
	}

	public void divide(float scale)
	{
		x /= scale;
		y /= scale;
	}

	public String toString()
	{
		return "Vector(" + x + ", " + y + ")";
	}

	public Vector2 copy()
	{
		return new Vector2(this);
	}
}

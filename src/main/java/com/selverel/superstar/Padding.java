/*
 * An immutable holder of four pixel insets; each is final and is set once by the constructor.
 */
package com.selverel.superstar;

/**
 * Padding of a thumbnail button, in pixels, in the order setPadding takes it.
 */
class Padding {
	final int left;
	final int top;
	final int right;
	final int bottom;

	Padding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}

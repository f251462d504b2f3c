/*
 * Three constants, PREVIOUS, CURRENT and NEXT, with no fields or methods.
 */
package com.selverel.superstar.widget;

public enum ImagePosition {
	PREVIOUS,
	CURRENT,
	NEXT
}

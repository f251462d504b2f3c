/*
 * Wheel items for filtering hair styles: three lengths, then three colors.
 */
package com.selverel.superstar.layout;

enum HairOption {
	shortv, medium, longv, blonde, red, brown
}

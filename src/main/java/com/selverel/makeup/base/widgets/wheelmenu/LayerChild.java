/*
 * A plain mutable record with package access; its ints start at zero and drawable at null until
 * they are set.
 */
package com.selverel.makeup.base.widgets.wheelmenu;

/**
 * One layer of a LayeredWheelSegment: the segment drawn, its insets and its id.
 */
class LayerChild {
	WheelSegment drawable;
	int insetLeft;
	int insetTop;
	int insetRight;
	int insetBottom;
	int id;
}

/*
 * Lists five layout modes; no behavior is attached to them here.
 */
package com.selverel.superstar.layout;

public enum LayoutMode {
	MAIN,
	CRAYON,
	ADDON,
	STICKY_NOTE,
	POLAROID
}

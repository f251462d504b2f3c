package com.selverel.libs.activities;

/**
 * An empty marker class.
 */
public final class EmptyMarker {
	
}

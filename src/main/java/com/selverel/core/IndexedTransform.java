/*
 * Callback taking a value and its int index and returning a replacement value.
 */
package com.selverel.core;

public interface IndexedTransform
{
	Object transform( Object a, int index );
}

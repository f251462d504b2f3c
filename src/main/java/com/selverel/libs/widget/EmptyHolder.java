/*
 * Final class with no members, holding no state or behavior.
 */
package com.selverel.libs.widget;

final public class EmptyHolder
{
	
}

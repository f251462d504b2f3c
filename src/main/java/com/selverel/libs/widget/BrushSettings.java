/*
 * Mutable brush options, read and changed directly through public fields; defaults are no erase,
 * size 15 and green.
 */
package com.selverel.libs.widget;

import android.graphics.Color;

public class BrushSettings
{
	public boolean erase = false;
	public float size = 15;
	public int color = Color.GREEN;
}

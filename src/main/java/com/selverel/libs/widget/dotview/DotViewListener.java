/*
 * Receives DotView drag callbacks; both arguments, curve point then touch, arrive in view
 * coordinates.
 */
package com.selverel.libs.widget.dotview;

import com.selverel.geometry.Vector2;

public interface DotViewListener 
{
	public void onPointSelected(Vector2 modelPoint, Vector2 worldPoint);
	public void onPointMoved(Vector2 modelPoint, Vector2 worldPoint);
	public void onReset();
	
}

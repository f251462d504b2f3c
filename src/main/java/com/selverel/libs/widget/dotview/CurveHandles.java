/*
 * Holds seven handle vectors, all allocated at construction, and a fixed reference to the Curve
 * that owns them; Curve creates one in its constructor.
 */
package com.selverel.libs.widget.dotview;

import com.selverel.geometry.Vector2d;

public class CurveHandles {
	// handles
	public Vector2d handleA;
	public Vector2d handleB;
	public Vector2d handleC;
	public Vector2d handleD;
	public Vector2d handleE;
	
	Vector2d handleF;
	Vector2d handleG;
	
	final Curve curve;
	
	public CurveHandles(Curve curve)
	{
		this.curve = curve;
		
		handleA = new Vector2d();
		handleB = new Vector2d();
		handleC = new Vector2d();
		handleD = new Vector2d();
		handleE = new Vector2d();
		
		handleF = new Vector2d();
		handleG = new Vector2d();
	}

}

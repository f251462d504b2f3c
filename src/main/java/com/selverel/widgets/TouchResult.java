/*
 * Returns overrideValue when useOverride is set, otherwise the default; handlesTouch false skips
 * gestures.
 */
package com.selverel.widgets;

public class TouchResult {
	public boolean overrideValue=false;
	public boolean useOverride=false;
	public boolean handlesTouch=true;

	
	public boolean resolve(boolean defaultValue){
		if (useOverride)
			return overrideValue;
		else
			return defaultValue;
	}
}

/*
 * Callbacks a hair chooser view makes when a hair color histogram, or a hair style with its index,
 * is chosen.
 */
package com.selverel.superstar.layout;

import com.selverel.haircolor.ColorHistogram;
import com.selverel.makeover.HairStyle;

public interface HairChooserListener {
	public void onHairColorChosen(HairChooserView sender,  ColorHistogram hairColor);
	
	public void onHairStyleChosen(HairChooserView sender, 
			HairStyle hairStyle, int styleIndex);
}

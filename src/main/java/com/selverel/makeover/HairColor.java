/*
 * Lists hair colors with codes -1 to 2. fromObject takes a String or Integer through
 * HairStyle.toInt, and any other code maps to null.
 */
package com.selverel.makeover;

public enum HairColor {
	nocolor(-1),
	blonde(0),
	red(1),
	brown(2);
	
	HairColor(int value) {
		this.value = value;
	}
	
	static public HairColor fromValue(int value) {
		HairColor result = null;
		switch (value) {
		case -1:
			result = nocolor;
			break;
		case 0:
			result = blonde;
			break;
		case 1:
			result = red;
			break;
		case 2:
			result = brown;
			break;
		}
		
		return result;
	}
	
	public static HairColor fromObject(Object o) {
		return fromValue(HairStyle.toInt(o));
	}

	int value;
}

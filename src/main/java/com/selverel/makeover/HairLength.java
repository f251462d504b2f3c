/*
 * Lists hair lengths with codes -1 to 2 as used in hairlist entries. fromValue returns null for
 * any other code, and fromObject first converts a String or Integer through HairStyle.toInt.
 */
package com.selverel.makeover;

public enum HairLength {
	nohair(-1),
	shortSize(0),
	mediumSize(1),
	longSize(2);
	
	HairLength(int value) {
		this.value = value;
	}
	
	static public HairLength fromValue(int value) {
		HairLength result = null;
		switch (value) {
		case -1:
			result = nohair;
			break;
		case 0:
			result = shortSize;
			break;
		case 1:
			result = mediumSize;
			break;
		case 2:
			result = longSize;
			break;
		}
		
		return result;
	}
	
	public static HairLength fromObject(Object o) {
		return fromValue(HairStyle.toInt(o));
	}
	
	int value;
}

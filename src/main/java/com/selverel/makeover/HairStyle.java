/*
 * Represents one hairlist.plist entry as three image paths, a color code, a length code and ten
 * coordinate pairs written as strings like {x, y}. load fills these from a positional array, and
 * prefixPaths then makes the paths relative to the list's directory.
 */
package com.selverel.makeover;

import com.selverel.geometry.Vector2;

import java.util.ArrayList;

// hairlist.plist entry 
public class HairStyle {
	public String imagePath = null;
	public String maskPath = null;
	public String thumbPath = null;
	
	public Vector2 [] regions = new Vector2 [10];
	
	/**
	 * Accepts a numeric String or an Integer. Other types throw ClassCastException.
	 */
	static int toInt(Object o) {
		if (o instanceof String)
			return Integer.parseInt((String)o);
		return ((Integer)o).intValue();
	}
	
	boolean load(ArrayList source) {
		thumbPath = (String)source.get(0);
		maskPath = (String)source.get(1);
		imagePath = (String)source.get(2);
		
		hairColor = HairColor.fromObject(source.get(3));
		hairLength = HairLength.fromObject(source.get(4));
		
		for (int i=0; i < regions.length; ++i) {
			// Region strings start at index 5, after the five metadata entries, e.g. "{12.5, 40}"
			// becomes tokens 12.5 and 40.
			String s = (String)source.get(i+HairStyle.NUM_METADATA_ENTRIES);
			s = s.replace("{", "");
			s = s.replace("}", "");
			s = s.replace(" ", "");
			String [] tokens = s.split(",");
			Vector2 vec2 = new Vector2();
			vec2.x = Float.parseFloat(tokens[0]);
			vec2.y = Float.parseFloat(tokens[1]);
			regions[i] = vec2;
		}

		return hasAllPaths(new String [] {thumbPath, maskPath, imagePath});
	}
	
	public void prefixPaths(String pre) {
		thumbPath = pre + "/" + thumbPath;
		maskPath = pre + "/" + maskPath;
		imagePath = pre + "/" + imagePath;
	}

	/**
	 * Stops at the first false, and an empty array gives true.
	 */
	boolean allTrue(boolean [] arr) {
		boolean res = true;
		for (boolean v : arr) {
			res &= v;
			if (!res)
				break;
		}
		
		return res;
	}
	
	boolean hasAllPaths(String [] paths) {
		boolean [] hasFiles = new boolean [] { false, false, false };
		for (int i = 0; i<paths.length; ++i) {
			if (paths[i].equals(imagePath)) {
				hasFiles[0] = true;
				continue;
			}

			if (paths[i].equals(maskPath)) {
				hasFiles[1] = true;
				continue;
			}

			if (paths[i].equals(thumbPath)) {
				hasFiles[2] = true;
				continue;
			}
		}
		
		return allTrue(hasFiles);
	}
	
	public HairLength hairLength;
	public HairColor hairColor;
	
	final static int NUM_METADATA_ENTRIES = 5;
}

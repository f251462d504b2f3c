/*
 * Holds one color entry read as key/value line pairs between MAKEOVER_START and MAKEOVER_END
 * lines, then turns its rgb, gloss, glitter and amount strings into numeric fields. readEntries
 * must run before parse, because parse reads the properties map that readEntries fills. compareTo
 * orders entries by summed channel brightness.
 */
package com.selverel.makeover;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

public class BrandColor implements Comparable {
	public int color = 0; // 0xRRGGBB
	public float amount = 50f;
	public float gloss = 50f;
	public float glitter = 50f;
	
	public HashMap properties = new HashMap();

	@Override
	public int compareTo(Object o) {
		BrandColor other = (BrandColor)o;
		return compareBrightness(other);
	}
	
	/**
	 * Keys and values alternate on separate lines. A blank key line is skipped on its own, while a
	 * blank value line drops that key and the next line is read as a key. A read error ends the
	 * loop but keeps the pairs already stored.
	 */
	public boolean readEntries(BufferedReader reader) { // return true on success
		try {
			String line = reader.readLine();
			if (!"MAKEOVER_START".equals(line))
				return false;
		} catch (IOException e) {
			return false;
		}

		int numFound = 0;
		
		try {
			while (true) {
				String key = reader.readLine();
				if (key == null)
					break;
				key = key.trim();
				if (key.equals("MAKEOVER_END"))
					break;
				if (key.length() == 0)
					continue;
				
				String value = reader.readLine();
				if (value == null)
					break;
				value = value.trim();
				if (value.length() == 0)
					continue;
				if (value.equals("MAKEOVER_END"))
					break;
				
				properties.put(key, value);
				++numFound;
			}
		} catch (IOException e) {
		}

		return (numFound > 0);
	}
	
	int clamp(int x) {
		x = (x <= 255) ? x : 255;
		x = (x >= 0) ? x : 0;
		return x;
	}
	
	public float getFloat(String key, float defaultValue) {
		String value = (String)properties.get(key);
		if (value == null) {
			Log.d("BrandColorList", "could not find " + key);
			return defaultValue;
		} else {
			try {
				return Float.parseFloat(value);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}
	
	public void parse() {
		String s = (String)properties.get("rgb");
		// Expects rgb as "r,g,b". A missing rgb key or fewer than three tokens throws.
		String [] tokens = s.split(",");
		int r = Integer.parseInt(tokens[0]);
		int g = Integer.parseInt(tokens[1]);
		int b = Integer.parseInt(tokens[2]);
		b = clamp(b);
		g = clamp(g);
		r = clamp(r);

		// Packs the clamped channels as 0xRRGGBB, e.g. r=300, g=128, b=-4 clamps to 255, 128, 0
		// and gives 0xFF8000.
		color = b | (g<<8) | (r<<16);
		
		gloss = getFloat("gloss", 50f);
		
		glitter = getFloat("glitter", 50f);
		
		// Uses the shared static BrandColorList.scale, so a change to scale only affects entries
		// parsed after it.
		amount = getFloat("amount", 50f) * BrandColorList.scale;
	}
	
	@Override
	public String toString() {
		String name = (String)properties.get("name");
		return name;
	}
	
	public int getBrightness() {
		int b = color & 0xff;
		int g = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		
		// The sum ranges from 0 to 765, so white 0xFFFFFF gives 765 and equally bright colors
		// compare as 0.
		return (b + g + r);
	}
	
	public int compareBrightness(BrandColor other) {
		int a = this.getBrightness();
		int b = other.getBrightness();
		return (a > b) ? 1 : ((a < b) ? -1 : 0);
	}
}

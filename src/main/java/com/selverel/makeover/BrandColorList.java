/*
 * Reads consecutive marker-delimited BrandColor blocks from a stream into a list, parsing each
 * block that yields at least one pair, and can sort them darkest first by channel sum.
 */
package com.selverel.makeover;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class BrandColorList {
	public ArrayList brandColors = new ArrayList();
	
	public static float scale = 1.0f; // scale applied to amounts read from brandlist
	
	public int load(InputStream stream) { // returns the number loaded
		InputStreamReader inputReader = new InputStreamReader(stream);
		BufferedReader reader = new BufferedReader(inputReader);
		int numLoaded = 0;
		
		try {
			// Loops while the reader reports input ready. A block with no key/value pairs is
			// neither added nor counted, and the stream is left open for the caller.
			while (reader.ready()) {
				BrandColor brandColor = new BrandColor();
				
				if (brandColor.readEntries(reader)) {
					brandColor.parse();
					brandColors.add(brandColor);
					++numLoaded;
				}
			}
		} catch (IOException e) {
		}
		
		return numLoaded;
	}
	
	public void sortByBrightness() {
		Collections.sort(brandColors);
	}
}

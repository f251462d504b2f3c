package com.selverel.superstar.layout;

import com.selverel.makeover.BrandColorList;

// A catalogue of color lists, each looked up by the short name of its source file
public class ColorListCatalog {
	BrandColorList[] tools;
	String[] sourcePaths;
	String[] sourceKeys;
	int count;

	// Allocate size array indexes
	public void allocate(int size) {
		tools = new BrandColorList[size];
		sourcePaths = new String[size];
		sourceKeys = new String[size];
		// count restarts at zero, so add fills slots from 0 up to size minus one.
		count = 0;
	}
	
	// Set source info
	public void setSource(String source, int sourceIndex) {
		sourcePaths[sourceIndex] = source;
		// Both patterns are regexes, so each dot matches any character. For example,
		// "colors/blush_data.txt" becomes "blush": the suffix goes, then everything up to the last
		// slash.
		String shortSource =
				source.
				replaceFirst("_data.txt", "").
				replaceFirst(".*\\/", "");
		sourceKeys[sourceIndex] = shortSource;		
	}
	
	// Add a list of colors
	public void add(BrandColorList tool, String source) {
		tools[count] = tool;
		setSource(source, count);
		++count;
		
		tool.sortByBrightness();
	}
	
	// Get the index where a given color list is located
	public int indexOfColorList(String colorListName) {
		// The first match wins; an unknown name throws instead of returning -1.
		for (int i = 0; i < sourceKeys.length; i++) {
			String key = sourceKeys[i];
			if (key.equals(colorListName))
				return i;
		}
		throw new RuntimeException(colorListName + " color list could not be found");
	}
	
	// Get array index where a given makeup tool is located
	public int indexOfTool(int tool) {
		String colorListName;
		switch (tool) {
		case 0: 	colorListName = "foundation"; 	break;
		case 1: 	colorListName = "blush"; 		break;
		case 3: 	colorListName = "lipcolor"; 	break;
		case 4: 	colorListName = "lipgloss"; 	break;
		// Tools 6, 10, 11 and 12 all share the eyeshadow list.
		case 6: 
		case 10: 
		case 11: 
		case 12: 
			colorListName = "eyeshadow";	break;
		case 7: 	colorListName = "eyeliner"; 	break;
		case 8: 	colorListName = "mascara"; 		break;
		
		default: 
			throw new RuntimeException("SuperStar doesn't suppoert this makeup tool: " + tool);
		}
		
		return indexOfColorList(colorListName);
	}
}

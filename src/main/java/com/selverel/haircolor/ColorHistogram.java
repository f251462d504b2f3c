package com.selverel.haircolor;

/**
 * ColorHistogram
 * 
 * Storage class for a preset color. Holds the histogram strings read from the
 * XML configuration and the integer arrays parsed from them.
 * 
 */
public class ColorHistogram
{
	/**
	 * Each preset is one of these; all four histogram strings must be set before parseHistograms
	 * runs.
	 */
	public String typeName = "ColorData";
	public boolean premium = false;
	public int[] blueBins = null;   // blue histogram array
	public int[] colorBins = null;  // coloring histogram array
	public int[] greenBins = null;  // green histogram array
	public int[] redBins = null;    // red histogram array
	public String blueHistogram;      // XML properties
	public String colorHistogram;     //
	public String greenHistogram;     //
	public String redHistogram;       //
	public String thumbnail = null; // thumbnail from the XML
	public String photoPath;
	public int colorType = -1;
	public int meanTargetB = -1;    // XML properties
	public int meanTargetG = -1;    //
	public int meanTargetR = -1;    //
	public int totalPixels = -1;    //

	// Precondition: String containing a series of integers seperated
	// by spaces.
	// Postcondition: Array of parsed integers is returned.    
	int[] parseIntArray(String intBins)
	{
		int[] intArray;
		// Splitting on runs of spaces leaves an empty first token when the text starts with a
		// space, so empty tokens are counted and skipped: " 12 7" gives ["", "12", "7"] and an
		// array of length 2.
		String[] binValues = intBins.split("[ ]+");
		int validBins = 0;
		for (int i = 0; i < binValues.length; i++)
		{
			if (binValues[i].length() > 0)
			{
				validBins++;
			}
		}
		intArray = new int[validBins];
		int index = 0;
		for (int i = 0; i < binValues.length; i++)
		{
			if (binValues[i].length() > 0)
			{
				// Only spaces separate values; a tab or newline stays inside a token and makes
				// parseInt throw NumberFormatException.
				intArray[index] = Integer.parseInt(binValues[i]);
				index++;
			}
		}
		return intArray;
	}

	// Precondition: Histograms from XML have been parsed into strings
	// Postcondition: Integer values have been parsed into allocated int arrays.
	public void parseHistograms()
	{
		// A histogram key missing from the XML leaves its string null, and split then throws.
		redBins = parseIntArray(redHistogram);
		greenBins = parseIntArray(greenHistogram);
		blueBins = parseIntArray(blueHistogram);
		colorBins = parseIntArray(colorHistogram);
	}
}

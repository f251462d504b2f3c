/*
 * Builds a list of ColorHistogram presets from SAX events over a plist-style document, where each
 * dict that opens after an array start becomes one preset. A key element's text is held as the
 * current key, and the next value element's text is stored into the matching preset field. At the
 * dict's end the histogram strings are parsed into int arrays and the preset is appended. State
 * carries over between callbacks, so one instance follows one document in order.
 */
package com.selverel.haircolor;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Callback for the Android SAX XML parser that handles histogram configuration file

public class HistogramHandler extends DefaultHandler
{
	private StringBuffer textBuffer = null;
	private ColorHistogram currentHistogram;
	private List histograms;
	private boolean inText = false;
	private boolean inArray = false;
	private boolean inDict = false;
	String currentKey;

	public HistogramHandler()
	{
		super();
	}

	@Override
	public void startDocument()
	{
		histograms = new LinkedList();
		textBuffer = new StringBuffer();
		Log.d("HistHandler", "histhandler, document created");
	}

	@Override
	public void endDocument()
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equals("dict") && inArray)
		{
			inDict = true;
			currentHistogram = new ColorHistogram();
		}
		if (localName.equals("array"))
		{
			inArray = true;
		}
		else if (localName.equals("string") || localName.equals("integer") || localName.equals("data"))
		{
			inText = true;
			// Clearing here drops the whitespace gathered between a key and its value, because
			// inText stays true after a key ends.
			textBuffer.delete(0, textBuffer.length());
		}
		else if (localName.equals("key"))
		{
			inText = true;
			textBuffer.delete(0, textBuffer.length());
			currentKey = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (inText)
		{
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String text = textBuffer.toString();
		// After a key closes, inText is still true, so the end of the next value element lands
		// here; this includes an empty <true/> or <false/>, which never sets inText itself.
		if (inText && currentKey != null)
		{
			inText = false;
			if (currentKey.equals("bhistogram"))
			{
				currentHistogram.blueHistogram = text;
			}
			else if (currentKey.equals("colorhistogram"))
			{
				currentHistogram.colorHistogram = text;
			}
			else if (currentKey.equals("colortype"))
			{
				// Integer.parseInt throws NumberFormatException on non-numeric text, which aborts
				// the whole parse.
				currentHistogram.colorType = Integer.parseInt(text);
			}
			else if (currentKey.equals("ghistogram"))
			{
				currentHistogram.greenHistogram = text;
			}
			else if (currentKey.equals("meantargetB"))
			{
				currentHistogram.meanTargetB = Integer.parseInt(text);
			}
			else if (currentKey.equals("meantargetG"))
			{
				currentHistogram.meanTargetG = Integer.parseInt(text);
			}
			else if (currentKey.equals("meantargetR"))
			{
				currentHistogram.meanTargetR = Integer.parseInt(text);
			}
			else if (currentKey.equals("rhistogram"))
			{
				currentHistogram.redHistogram = text;
			}
			else if (currentKey.equals("thumb"))
			{
				currentHistogram.thumbnail = text;
			}
			else if (currentKey.equals("totalpixels"))
			{
				currentHistogram.totalPixels = Integer.parseInt(text);
			}
			else if (currentKey.equals("premium"))
			{
				// boolean values are the element names themselves (<true/> or <false/>)
				currentHistogram.premium = Boolean.parseBoolean(localName);
			}
		}
		else if (localName.equals("dict") && inDict)
		{
			inDict = false;
			// Turns the four histogram strings into int arrays before the preset is stored.
			currentHistogram.parseHistograms();
			histograms.add(currentHistogram);
		}
		else if (inText && localName.equals("key"))
		{
			currentKey = text;
		}
	}

	public List getHistograms()
	{
		return histograms;
	}
}

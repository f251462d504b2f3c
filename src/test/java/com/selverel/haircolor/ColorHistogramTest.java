/*
 * Feeds a one-preset plist string through a SAX reader into HistogramHandler and checks the
 * ColorHistogram it builds. The histogram strings carry leading, doubled and trailing spaces, and
 * the integer and true elements fill the scalar fields.
 */
package com.selverel.haircolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** A hair colour preset of HairColors/haircolor.plist, read as HairChooserView reads it. */
@RunWith(RobolectricTestRunner.class)
public class ColorHistogramTest {

	@Test
	public void readsEachPresetDictAndItsHistograms() throws Exception {
		// The spaces around 1, 2 and 3 and after 9 must not produce extra or empty bins.
		String plist = "<plist version=\"1.0\"><array><dict>"
				+ "<key>rhistogram</key><string> 1  2 3</string>"
				+ "<key>ghistogram</key><string>4 5 6</string>"
				+ "<key>bhistogram</key><string>7 8 9 </string>"
				+ "<key>colorhistogram</key><string>0 0 768</string>"
				+ "<key>colortype</key><integer>2</integer>"
				+ "<key>meantargetR</key><integer>97</integer>"
				+ "<key>premium</key><true/>"
				+ "</dict></array></plist>";
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// SAXParserFactory is not namespace-aware by default, so the feature is turned on here,
		// and the handler then receives local element names.
		reader.setFeature("http://xml.org/sax/features/namespaces", true);
		HistogramHandler handler = new HistogramHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(plist)));

		// The list is raw, so each entry is cast to ColorHistogram.
		List histograms = handler.getHistograms();
		assertEquals(1, histograms.size());
		ColorHistogram h = (ColorHistogram) histograms.get(0);
		assertArrayEquals(new int[] { 1, 2, 3 }, h.redBins);
		assertArrayEquals(new int[] { 4, 5, 6 }, h.greenBins);
		assertArrayEquals(new int[] { 7, 8, 9 }, h.blueBins);
		assertArrayEquals(new int[] { 0, 0, 768 }, h.colorBins);
		assertEquals(2, h.colorType);
		assertEquals(97, h.meanTargetR);
		assertTrue(h.premium);
	}
}

/*
 * Feeds one text to a BrandColorList and checks how it reads it. Blocks between MAKEOVER_START and
 * MAKEOVER_END become entries, and lines outside blocks and empty blocks are not counted. Channels
 * are clamped to 0–255 and unset values take defaults, and after sorting the darkest entry comes
 * first.
 */
package com.selverel.makeover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A product list (ProductLists/*_data.txt): its blocks, channel clamping, defaults, and darkest-first order. */
@RunWith(RobolectricTestRunner.class)
public class BrandColorListTest {

	@Test
	public void readsBlocksClampsAndSortsDarkestFirst() {
		String text = "MAKEOVER_START\nname\nLight\nrgb\n300,-5,16\namount\n35\ngloss\n20\nMAKEOVER_END\n"
				+ "stray line\n"
				+ "MAKEOVER_START\nname\nDark\nrgb\n10,20,30\nMAKEOVER_END\n"
				+ "MAKEOVER_START\nMAKEOVER_END\n";
		BrandColorList list = new BrandColorList();
		// Two entries: the stray line and the empty last block add nothing.
		assertEquals(2, list.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII))));

		BrandColor light = (BrandColor) list.brandColors.get(0);
		// 300 clamps to 255 and -5 to 0, so the channels 255,0,16 pack to 0xff0010.
		assertEquals(0xff0010, light.color);
		assertEquals(35f, light.amount, 0);
		assertEquals(20f, light.gloss, 0);
		// The block has no glitter line, so glitter keeps its default of 50.
		assertEquals(50f, light.glitter, 0);

		list.sortByBrightness();
		assertEquals("Dark", list.brandColors.get(0).toString());
		assertEquals("Light", list.brandColors.get(1).toString());

		// an empty list holds no block
		assertFalse(new BrandColor().readEntries(new BufferedReader(new StringReader(""))));
	}
}

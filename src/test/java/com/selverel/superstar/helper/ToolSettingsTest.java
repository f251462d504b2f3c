/*
 * Drives one ToolSettings through presets, custom colours and clears, checking the per-tool arrays
 * and recording each listener call as the tool index, with " cleared" added when the call says so.
 */
package com.selverel.superstar.helper;

import static org.junit.Assert.assertEquals;

import com.selverel.makeover.BrandColor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a preset, a custom colour and a clear leave for a tool, and when the listener (MainActivity) hears of it. */
@RunWith(RobolectricTestRunner.class)
public class ToolSettingsTest {

	@Test
	public void presetCustomColourAndClear() {
		ToolSettings tools = new ToolSettings();
		List<String> heard = new ArrayList<>();
		tools.listener = (settings, tool, cleared) -> heard.add(tool + (cleared ? " cleared" : ""));

		BrandColor berry = new BrandColor();
		berry.color = 0xaa3c5a;
		berry.amount = 35;
		berry.gloss = 20;
		berry.glitter = 0;
		tools.setPreset(1, berry);
		// The second, identical setPreset adds nothing to heard, which ends as [1, 11, 1, 8, 1, 8
		// cleared]: the preset, three colours, the preset again, and only the first of the two
		// clears.
		tools.setPreset(1, berry);
		// A 24-bit colour is kept with full alpha, 0xaa3c5a becoming 0xffaa3c5a; amount becomes
		// the intensity and gloss the gloss.
		assertEquals(0xffaa3c5a, tools.colors[1]);
		assertEquals(35f, tools.intensities[1], 0);
		assertEquals(20f, tools.glosses[1], 0);

		// a custom colour takes the tool's own intensity: 150 for eyeshadow (11), 60 for blush (1), else 50
		tools.setColor(11, 0x123456);
		tools.setColor(1, 0x654321);
		tools.setColor(8, 0x101010);
		assertEquals(0xff123456, tools.colors[11]);
		assertEquals(150f, tools.intensities[11], 0);
		assertEquals(60f, tools.intensities[1], 0);
		assertEquals(50f, tools.intensities[8], 0);
		// The custom colour also gives tool 8 a glitter of 10.
		assertEquals(10f, tools.glitters[8], 0);

		// the same preset again after a custom colour applies it again
		tools.setPreset(1, berry);
		assertEquals(0xffaa3c5a, tools.colors[1]);

		tools.clearTool(8);
		tools.clearTool(8);
		assertEquals(0, tools.colors[8]);
		assertEquals(0f, tools.intensities[8], 0);
		assertEquals("[1, 11, 1, 8, 1, 8 cleared]", heard.toString());
	}
}

/*
 * Builds a HairPicker in a scrolling container and checks which styles each length or colour
 * filter leaves visible, one letter per thumbnail. It then checks that showAllThumbs brings them
 * all back.
 */
package com.selverel.makeover;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hair thumbnails (allhairs/hairlist.plist: none, short blonde, long brown) under the length and colour filters. */
@RunWith(RobolectricTestRunner.class)
public class HairPickerTest {

	/**
	 * Writes V for a shown child and - for a hidden one, in child order. The container's last
	 * child is left out, so the three hair thumbnails give three letters.
	 */
	public static String visible(ViewGroup container) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < container.getChildCount() - 1; i++)
			s.append(container.getChildAt(i).getVisibility() == View.VISIBLE ? 'V' : '-');
		return s.toString();
	}

	@Test
	public void filtersByLengthAndColourKeepingTheNoHairStyle() {
		HorizontalScrollView scroll = new HorizontalScrollView(RuntimeEnvironment.getApplication());
		LinearLayout container = new LinearLayout(scroll.getContext());
		scroll.addView(container);
		HairPicker picker = new HairPicker(container, 60);
		assertEquals("VVV", visible(container));

		picker.filterByLength(HairLength.shortSize);
		assertEquals("VV-", visible(container));
		picker.filterByLength(HairLength.mediumSize);
		assertEquals("V--", visible(container));
		// The colour filter replaces the length filter: long brown shows again though the medium
		// filter hid it. The no-hair style stays visible under every filter.
		picker.filterByColor(HairColor.brown);
		assertEquals("V-V", visible(container));
		picker.filterByColor(HairColor.blonde);
		assertEquals("VV-", visible(container));
		picker.showAllThumbs();
		assertEquals("VVV", visible(container));
	}
}

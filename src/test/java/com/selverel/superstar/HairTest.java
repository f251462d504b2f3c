/*
 * Opens the hair tool in a running MainActivity and checks the thumbnail filters, the renderer
 * calls for a chosen style, the colour wheel's colours, and removing the hair. Renderer arguments
 * are read from the held map of the GL view's shadow, keyed by call name. MakeupTest.settle draws
 * frames and returns the calls made meanwhile.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selverel.makeover.HairPickerTest.visible;

import android.view.ViewGroup;

import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;
import com.selverel.shadows.ShadowGlView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class HairTest {

	@Test
	public void filtersChoosesStylesAndColoursThem() throws Exception {
		MainActivity activity = Launcher.start();
		Map<String, Object[]> held = ((ShadowGlView) Shadow.extract(activity.glView)).held;
		activity.findViewById(R.id.ss_btn_hairbrush).performClick();
		MakeupTest.settle(activity);
		ViewGroup thumbs = activity.findViewById(R.id.ss_container_hairitem);
		WheelMenu all = activity.findViewById(R.id.ss_wheel_all), filter = activity.findViewById(R.id.ss_wheel_filter), colour = activity.findViewById(R.id.ss_wheel_color);
		// none, short blonde, long brown (allhairs/hairlist.plist)
		assertEquals("VVV", visible(thumbs));
		// Filter segments are π/10 wide, so 2.5·π/10 is the middle of segment 2. A radius halfway
		// between the inner wheel's and the filter wheel's widths lands inside the filter ring.
		MakeupTest.tap(filter, 2.5 * Math.PI / 10, (all.getWidth() + filter.getWidth()) / 2.0);
		assertEquals("V-V", visible(thumbs));
		MakeupTest.settle(activity);
		// Half the width of the innermost wheel at 45° hits that wheel, which clears the filter.
		MakeupTest.tap(all, Math.PI / 4, all.getWidth() / 2.0);
		assertEquals("VVV", visible(thumbs));
		// The colour wheel stays hidden until a style is chosen.
		assertFalse(colour.isShown());

		thumbs.getChildAt(1).performClick();
		assertEquals("Processing hair...", MakeupTest.loading(activity));
		// The first renderer call after choosing a style is the hair combine.
		assertTrue(MakeupTest.settle(activity).get(0).startsWith("jniCombineHair("));
		assertArrayEquals(new Object[] { 9, 180f, 150f }, held.get("jniSetHairPoint 9"));
		assertNotNull(held.get("jniSetHairBitmap")[0]);
		assertEquals("", MakeupTest.loading(activity));
		assertTrue(colour.isShown());

		// segment 1 is the first colour of HairColors/haircolor.plist (blond: red bin 158 holds 768); segment 0 is no colour
		double ring = (filter.getWidth() + colour.getWidth()) / 2.0;
		// Colour segments are π/8 wide: 1.5·π/8 is the middle of segment 1, and 0.5·π/8 is the
		// middle of segment 0.
		MakeupTest.tap(colour, 1.5 * Math.PI / 8, ring);
		assertEquals("Coloring hair...", MakeupTest.loading(activity));
		MakeupTest.settle(activity);
		assertEquals(768, ((int[]) held.get("jniSetHairColor")[0])[158]);
		assertEquals("", MakeupTest.loading(activity));
		MakeupTest.tap(colour, 0.5 * Math.PI / 8, ring);
		MakeupTest.settle(activity);
		// Segment 0 sends four null arguments.
		assertArrayEquals(new Object[4], held.get("jniSetHairColor"));

		// style 0 removes the hair
		thumbs.getChildAt(0).performClick();
		MakeupTest.settle(activity);
		assertNull(held.get("jniSetHairBitmap")[0]);
		assertFalse(colour.isShown());
	}
}

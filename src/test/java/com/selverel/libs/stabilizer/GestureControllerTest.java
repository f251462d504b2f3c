/*
 * Calls resetTransform and notifyTransform with no touch under way and expects the listeners to
 * hear nothing yet. The first resetAll then delivers the reset and one update with scale 1.0, and
 * the second resetAll adds nothing, so the held calls go out exactly once.
 */
package com.selverel.libs.stabilizer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureControllerTest {

	@Test
	public void transformCallsOutsideATouchReachTheListenersOnceAtTheNextFlush() {
		GestureController controller = new GestureController();
		List<String> events = new ArrayList<>();
		controller.setListener(c -> events.add("reset"));
		controller.setTransformListener((c, drag, scale, rotation, center) -> events.add("update " + scale));
		controller.resetTransform();
		controller.notifyTransform();
		assertEquals(List.of(), events);
		controller.resetAll();
		controller.resetAll();
		assertEquals(List.of("reset", "update 1.0"), events);
	}
}

/*
 * Drives the makeup tools of a running MainActivity through real touches on the quarter-circle
 * wheel menus and checks the renderer calls each choice causes; it then unit-tests wheel pieces.
 * tap turns an angle and radius into window coordinates and sends a down and an up through the
 * root view. settle draws frames so posted GL work runs, then collects and clears the renderer
 * log, and loading reads the overlay text. Each tap or click is followed by settle before calls
 * are read, because the calls come from posted work.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverel.core.AppConfig;
import com.selverel.makeup.base.widgets.wheelmenu.TextArcDrawable;
import com.selverel.makeup.base.widgets.wheelmenu.WheelDrawable;
import com.selverel.makeup.base.widgets.wheelmenu.WheelMenu;
import com.selverel.makeup.base.widgets.wheelmenu.WheelSegment;
import com.selverel.shadows.ShadowGlView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {

	/** A finger tap on a quarter wheel (anchored at its bottom-right corner) at the given angle past 180° and radius. */
	static void tap(WheelMenu wheel, double angle, double radius) {
		int[] at = new int[2];
		wheel.getLocationInWindow(at);
		// Angle 0 points left along the bottom edge and π/2 straight up, so x = right − r·cos(a)
		// and y = bottom − r·sin(a). For a = π/4 and r = 100 the point is about 70.7 pixels left
		// of and above the corner.
		float x = (float) (at[0] + wheel.getWidth() + radius * Math.cos(Math.PI + angle));
		float y = (float) (at[1] + wheel.getHeight() + radius * Math.sin(Math.PI + angle));
		View decor = wheel.getRootView();
		long t = SystemClock.uptimeMillis();
		// Sent to the root view so normal hit testing picks the wheel under the point, including
		// an inner wheel laid over an outer one.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the GL thread run the posted work and its posts back to the UI; returns the renderer calls made meanwhile. */
	static List<String> settle(MainActivity activity) throws InterruptedException {
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++)
			Launcher.frame(decor, screen);
		// Only messages at INFO or above count as renderer calls. The log is cleared after
		// reading, so the next settle returns only new calls.
		List<String> calls = ShadowLog.getLogsForTag(ShadowGlView.TAG).stream().filter(l -> l.type >= Log.INFO).map(l -> l.msg).collect(Collectors.toList());
		ShadowLog.clear();
		return calls;
	}

	static String loading(MainActivity activity) {
		// Returns an empty string when the overlay is not visible, so a finished step reads as "".
		return activity.loadingView.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.ss_loading_text)).getText().toString() : "";
	}

	static Dialog answer(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<>();
		// Matches any view whose text contains the label, and the first match is clicked.
		dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return dialog;
	}

	@Test
	public void eachButtonsWheelAppliesItsColoursCustomColourEraseAndClose() throws Exception {
		MainActivity activity = Launcher.start();
		// Each segment is π/12, six to the quarter wheel. 0.5·sector hits segment 0, the custom
		// colour, and 1.5·sector hits segment 1, the first preset.
		double sector = Math.PI / 12;
		// button, wheel, renderer category, darkest colour of its product list (first after the custom segment)
		Object[][] tools = {
				{ R.id.ss_btn_shadow, R.id.ss_wheel_shadow, 11, 0xff464650 },
				{ R.id.ss_btn_mascara, R.id.ss_wheel_mascara, 8, 0xff0a0a0a },
				{ R.id.ss_btn_liner, R.id.ss_wheel_liner, 7, 0xff0f0f0f },
				{ R.id.ss_btn_lipstick, R.id.ss_wheel_lipstick, 3, 0xff6e1e46 },
				{ R.id.ss_btn_foundation, R.id.ss_wheel_foundation, 0, 0xff8c5f41 },
				{ R.id.ss_btn_blush, R.id.ss_wheel_blush, 1, 0xffaa3c5a } };
		WheelMenu wheel = null;
		for (Object[] tool : tools) {
			activity.findViewById((Integer) tool[0]).performClick();
			settle(activity);
			wheel = activity.findViewById((Integer) tool[1]);
			assertTrue(wheel.isShown());
			// 0.7 of the width lands in the outer colour ring.
			tap(wheel, 1.5 * sector, wheel.getWidth() * 0.7);
			assertEquals("Applying makeup...", loading(activity));
			List<String> calls = settle(activity);
			assertEquals(3, calls.size());
			// The colour is concatenated as a signed int, so 0xff464650 appears as a negative
			// decimal, matching the logged call.
			assertTrue(calls.get(0), calls.get(0).startsWith("jniSetColor(" + tool[2] + ", " + tool[3] + ", "));
			assertTrue(calls.get(1).startsWith("jniSetDrawOption(" + tool[2] + ", "));
			assertEquals("jniColorFace()", calls.get(2));
			assertEquals("", loading(activity));
		}

		// blush: the custom colour segment opens the picker; Cancel restores the preset, Done applies the picked colour
		tap(wheel, 0.5 * sector, wheel.getWidth() * 0.7);
		// Cancel in the custom picker puts the selection back on segment 1, and no renderer call
		// follows.
		assertTrue(answer("Cancel").getClass().getSimpleName().equals("ColorPickerDialog"));
		assertEquals(1, wheel.getClickedIndex());
		assertEquals(0, settle(activity).size());
		tap(wheel, 0.5 * sector, wheel.getWidth() * 0.7);
		ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		View spectrum = picker.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// A touch at a tenth of the spectrum's width, halfway down, picks a colour that the swatch
		// shows as its background.
		spectrum.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, spectrum.getWidth() * 0.1f, spectrum.getHeight() * 0.5f, 0));
		int picked = ((ColorDrawable) picker.getChildAt(2).getBackground()).getColor();
		assertFalse(answer("Done").isShowing());
		// Category 1 with the picked colour and the values 60.0, 0.0 and 10.0.
		assertEquals("jniSetColor(1, " + picked + ", 60.0, 0.0, 10.0)", settle(activity).get(0));

		// the lipstick wheel also serves tool type 4: Cancel in its custom colour dialog restores the preset
		activity.makeupChooser.showTool(4);
		WheelMenu lips = activity.findViewById(R.id.ss_wheel_lipstick);
		tap(lips, 0.5 * sector, lips.getWidth() * 0.7);
		answer("Cancel");
		assertEquals(1, lips.getClickedIndex());
		settle(activity);
		// Back to tool 1, so the eraser below acts on blush.
		activity.makeupChooser.showTool(1);

		// the eraser clears the current tool and resets its wheel
		activity.findViewById(R.id.ss_btn_erase).performClick();
		// All zeros for category 1, and the wheel's selection is cleared to -1.
		assertEquals("jniSetColor(1, 0, 0.0, 0.0, 0.0)", settle(activity).get(0));
		assertEquals(-1, wheel.getClickedIndex());

		// the close wheel in the tool wheel's centre returns to the main screen
		tap(wheel, Math.PI / 4, activity.findViewById(R.id.ss_wheel_close).getWidth() * 0.5);
		settle(activity);
		assertEquals(View.GONE, activity.makeupChooser.getVisibility());
		assertEquals(MakeupTool.NONE, activity.toolMode);
		assertFalse(activity.findViewById(R.id.ss_btn_blush).isSelected());
	}

	@Test
	public void wheelSegmentsMeasureLabelsReadLeftToRightAndFramesRunWhenDue() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AppConfig.setContext(activity);
		WheelSegment group = WheelDrawable.createGroup(new WheelSegment(), new WheelSegment());
		// A group built from segments reports -1 for both sizes, meaning it has no intrinsic size.
		assertEquals(-1, group.getIntrinsicWidth());
		assertEquals(-1, group.getIntrinsicHeight());

		// a label's first matrix turns the text's x axis rightwards on either side of 270°
		for (double middle : new double[] { 1.25 * Math.PI, 1.75 * Math.PI }) {
			TextArcDrawable label = new TextArcDrawable();
			label.setText("Rose");
			label.setGeometryValues(middle - 0.2, middle + 0.2, 50, 200);
			Matrix turned = new Matrix();
			// The canvas records only the first matrix passed to concat and ignores later ones.
			label.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
				@Override
				public void concat(Matrix m) {
					if (turned.isIdentity())
						turned.set(m);
				}
			});
			float[] along = { 1, 0 };
			// Mapping the unit vector (1,0) through that matrix gives the direction of the text's
			// x axis on screen. Positive x means the label reads left to right at both 225° and
			// 315°.
			turned.mapVectors(along);
			assertTrue(middle + ": " + along[0], along[0] > 0);
		}

		// a segment's frame due in 20 ms runs then
		WheelMenu menu = new WheelMenu(activity);
		activity.setContentView(menu);
		WheelSegment segment = new WheelSegment();
		menu.setImages(new WheelSegment[] { segment }, null);
		boolean[] ran = { false };
		segment.scheduleSelf(() -> ran[0] = true, SystemClock.uptimeMillis() + 20);
		// Idling the main looper for 30 ms runs the frame due at 20 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		assertTrue(ran[0]);
	}
}

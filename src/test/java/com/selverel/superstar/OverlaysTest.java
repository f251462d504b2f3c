/*
 * Drives the main screen under Robolectric with native graphics. Each test launches MainActivity,
 * opens a tool by clicking its button and panel thumbs, then feeds synthetic touch streams through
 * the window's decor view. It checks the item models, the mask bitmap, the renderer calls recorded
 * by the GL view's shadow, and the pixels that frames draws into screen. Both touch helpers share
 * the time field, so every event is later than the one before. start must run before any helper,
 * because decor, screen and activity are set there.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selverel.libs.display.ItemDisplay;
import com.selverel.libs.widget.AddonView;
import com.selverel.libs.widget.MaskPaintView;
import com.selverel.shadows.ShadowSuperStarGLView;
import com.selverel.superstar.drawable.TextOverlayDrawable;
import com.selverel.widgets.BitmapView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The overlay jobs run from the main screen: addons, sticky notes, crayons and polaroid frames. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaysTest {
	MainActivity activity;
	View decor;
	Bitmap screen;
	/**
	 * Event clock in milliseconds shared by both touch overloads; it starts at 0 and only grows,
	 * by 20 per event.
	 */
	long time;

	void start() throws Exception {
		activity = Launcher.start();
		decor = activity.getWindow().getDecorView();
		// screen matches the decor's size and is what frames renders into; pixels and the polaroid
		// check read it, so frames must run after a change and before a read.
		screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
	}

	void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++)
			Launcher.frame(decor, screen);
	}

	/** One finger per (x, y) pair, in window coordinates; pointer ids follow the pairs. */
	void touch(int action, float... xy) {
		time += 20;
		decor.dispatchTouchEvent(event(time, action, xy));
	}

	/**
	 * Builds a multi-pointer event with downTime 0; n = xy.length / 2, so an odd trailing value is
	 * dropped. For xy = {10, 20, 30, 40}, pointer 0 is at (10, 20) and pointer 1 at (30, 40), each
	 * with pressure 1 and precision 1.
	 */
	public static MotionEvent event(long time, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * One down, eight moves at eighths of the way and one up: from (0, 0) to (80, 0) the moves
	 * land at x = 10, 20, ..., 80, so the last move already reaches the end point.
	 */
	void swipe(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 8; i++)
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The thumbnails of a tool panel (a close button, then a scroller of thumbs). */
	static ViewGroup thumbs(ViewGroup panel) {
		// Takes the panel's last child (the scroller) and its first child, the row of thumbs; this
		// relies on the panel's child order.
		return (ViewGroup) ((ViewGroup) panel.getChildAt(panel.getChildCount() - 1)).getChildAt(0);
	}

	/** Bounds of item i of d as shown in the window. */
	RectF shown(ItemDisplay d, int i) {
		// mapBounds gives the item's bounds in display coordinates; transform maps them onto the
		// painting layout, and the layout's window location shifts them into the coordinates that
		// touch uses.
		RectF r = new RectF();
		d.getItem(i).mapBounds(r);
		d.transform.mapRect(r);
		int[] at = new int[2];
		activity.paintingLayout.getLocationInWindow(at);
		r.offset(at[0], at[1]);
		return r;
	}

	/** Taps the close handle, centred on the top right corner of the selected item's bounds. */
	void tapClose(RectF shown) {
		// The icon is decoded only for its height; the handle is aimed half an icon above the top
		// edge, at the right edge.
		int icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.closeicon).getHeight();
		tap(shown.right, shown.top - icon / 2f);
	}

	@Test
	public void addonsArePlacedMovedScaledRotatedClosedAndFollowTheModel() throws Exception {
		start();
		ItemDisplay addons = ((AddonView) activity.paintingLayout.getChildAt(0)).getItemDisplay();
		activity.findViewById(R.id.ss_btn_gem).performClick();
		assertEquals(View.VISIBLE, activity.gemsPanel.getVisibility());
		thumbs(activity.gemsPanel).getChildAt(0).performClick();
		thumbs(activity.gemsPanel).getChildAt(2).performClick();
		activity.findViewById(R.id.ss_btn_accessory).performClick();
		assertEquals(View.GONE, activity.gemsPanel.getVisibility());
		thumbs(activity.accessoriesPanel).getChildAt(1).performClick();
		activity.findViewById(R.id.ss_btn_sunglasses).performClick();
		thumbs(activity.sunglassesPanel).getChildAt(1).performClick();
		assertEquals(4, addons.getItemCount());

		// one finger on a lens drags the sunglasses (the item on top, 160x64 px)
		RectF glasses = shown(addons, 3);
		assertEquals(160, glasses.width(), 1);
		// lensX is 40 px in from the left of the 160 px item, a quarter of the way across.
		float lensX = glasses.left + 40, y = glasses.centerY();
		swipe(lensX, y, lensX + 30, y + 20);
		RectF moved = shown(addons, 3);
		// The drag is measured in window coordinates, like the swipe, so the item should shift by
		// the same 30 and 20 px, within 1 px.
		assertEquals(glasses.left + 30, moved.left, 1);
		assertEquals(glasses.top + 20, moved.top, 1);

		// two fingers, one on each lens, turn a quarter and spread to twice the distance
		float cx = moved.centerX(), cy = moved.centerY();
		touch(MotionEvent.ACTION_DOWN, cx - 40, cy);
		// Pointer index 1 is shifted into the action; the event still carries both pointers, as
		// every event lists all active fingers.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		for (int k = 1; k <= 10; k++) {
			// At step k the angle is k/10 of a quarter turn and the half-distance grows from 40 to
			// 80. At k = 10, a = π/2 and r = 80, so the fingers end at (cx, cy - 80) and (cx, cy +
			// 80), the points the up events use.
			double a = Math.PI / 2 * k / 10, r = 40 * (1 + k / 10.0);
			float dx = (float) (r * Math.cos(a)), dy = (float) (r * Math.sin(a));
			touch(MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy);
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 80, cx, cy + 80);
		touch(MotionEvent.ACTION_UP, cx, cy - 80);
		RectF turned = shown(addons, 3);
		// A quarter turn swaps width and height, and the doubled spread doubles both, so 160x64
		// becomes 128 wide and 320 high, within 4 px.
		assertEquals(2 * 64, turned.width(), 4);
		assertEquals(2 * 160, turned.height(), 4);
		assertEquals(cx, turned.centerX(), 2);

		tapClose(turned);
		assertEquals(3, addons.getItemCount());

		// the view moved (a pan on an empty spot in sticky-note mode): the renderer is told, and
		// the addons take the model's new placement
		Matrix before = new Matrix(activity.imageMatrix);
		// Keeps the last argument array recorded for jniSetMatrixVals, so it can be compared after
		// the pan.
		Object[] sent = ((ShadowSuperStarGLView) Shadow.extract(activity.glView)).held.get("jniSetMatrixVals");
		activity.findViewById(R.id.ss_btn_stickynote).performClick();
		swipe(30, 100, 70, 100);
		// Frames run after the swipe so the matrix change reaches the renderer and the addon
		// display before the checks.
		frames(10);
		assertFalse(before.equals(activity.imageMatrix));
		assertFalse(Arrays.equals(sent, ((ShadowSuperStarGLView) Shadow.extract(activity.glView)).held.get("jniSetMatrixVals")));
		assertEquals(activity.imageMatrix, addons.transform);
	}

	@Test
	public void stickyNotesTakeEditedTextAndClose() throws Exception {
		start();
		TextOverlayDrawable notes = (TextOverlayDrawable) ((BitmapView) activity.paintingLayout.getChildAt(2)).getDrawable();
		activity.findViewById(R.id.ss_btn_stickynote).performClick();
		thumbs(activity.stickyNotesPanel).getChildAt(0).performClick();
		thumbs(activity.stickyNotesPanel).getChildAt(1).performClick();
		assertEquals(2, notes.getItemCount());
		// the second note is dragged up, off the first
		RectF second = shown(notes, 1);
		// The drag moves the note's centre 100 px straight up.
		swipe(second.centerX(), second.centerY(), second.centerX(), second.centerY() - 100);
		second = shown(notes, 1);
		RectF text = new RectF(second);
		// A 10% inset on each side keeps the note's edge out of the sampled area, so dark pixels
		// come from the text.
		text.inset(second.width() * 0.1f, second.height() * 0.1f);
		// One frame so that screen holds the note before it is sampled.
		frames(1);
		int[] blank = pixels(text);
		assertTrue("the default text is drawn in", dark(blank) > 0);

		// tapping it opens "Edit text"; Done draws the new text
		tap(second.centerX(), second.centerY());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Edit text", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("Hello, world! Hello, world!");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(2);
		int[] edited = pixels(text);
		assertEquals("Hello, world! Hello, world!", notes.getText(1));
		// Longer text covers more of the area, so more pixels count as dark.
		assertTrue(dark(edited) > dark(blank));

		// Cancel keeps the text
		tap(second.centerX(), second.centerY());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Bye");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(2);
		assertEquals("Hello, world! Hello, world!", notes.getText(1));
		// Cancel must leave the note pixel for pixel as it was.
		assertArrayEquals(edited, pixels(text));

		// the first note is selected (its dialog cancelled), then closed: the edited note is now first
		RectF first = shown(notes, 0);
		tap(first.centerX(), first.centerY() + 30);
		// Tapping a note opens its edit dialog; cancelling it leaves the note selected, so the
		// close handle acts on it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tapClose(first);
		assertEquals(1, notes.getItemCount());
		assertEquals("Hello, world! Hello, world!", notes.getText(0));
	}

	int[] pixels(RectF r) {
		// Width and height are truncated to ints; r must lie inside screen, or getPixels throws.
		int[] p = new int[(int) r.width() * (int) r.height()];
		screen.getPixels(p, 0, (int) r.width(), (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
		return p;
	}

	/**
	 * Counts pixels whose red, green and blue sum to less than 350: black (0) counts, white (765)
	 * does not.
	 */
	static int dark(int[] pixels) {
		int n = 0;
		for (int p : pixels)
			n += Color.red(p) + Color.green(p) + Color.blue(p) < 350 ? 1 : 0;
		return n;
	}

	@Test
	public void stickyNoteCapFollowsTheMemoryClass() throws Exception {
		start();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		View note = thumbs(activity.stickyNotesPanel).getChildAt(0);
		// Pairs of {memory class, note cap}: with class 16 at most 3 notes. Notes from earlier
		// rounds stay, so the loop only tops up, and the caps must rise from row to row.
		int[][] caps = {{16, 3}, {30, 6}, {50, 10}, {64, 15}};
		for (int[] cap : caps) {
			shadowOf(am).setMemoryClass(cap[0]);
			while (activity.paintingLayout.getNumberOfStickynotes() < cap[1])
				note.performClick();
			ShadowToast.reset();
			// One click past the cap must leave the count unchanged and show the refusal toast.
			note.performClick();
			assertEquals(cap[1], activity.paintingLayout.getNumberOfStickynotes());
			assertEquals("Sorry! Cannot add more than " + cap[1] + " sticky notes.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void crayonsPaintInColourAndSizeAndErase() throws Exception {
		start();
		ShadowSuperStarGLView renderer = Shadow.extract(activity.glView);
		Bitmap mask = ((MaskPaintView) activity.paintingLayout.getChildAt(3)).getBitmap();
		activity.findViewById(R.id.ss_btn_crayons).performClick();
		frames(2);
		assertEquals(View.VISIBLE, activity.overlayPanel.getVisibility());
		// Entering crayons is recorded as jniSetSingleTouchPass with first argument 1; closing
		// sets it back to 0.
		assertEquals(1, renderer.held.get("jniSetSingleTouchPass")[0]);
		View palette = activity.overlayPanel.palette;
		assertEquals(16, ((ViewGroup) palette).getChildCount());
		ViewGroup sizes = activity.overlayPanel.toolRow;

		// small brush, crayon 5; large brush, crayon 12
		int[] colours = new int[2];
		int[] crayons = {5, 12};
		for (int i = 0; i < 2; i++) {
			// The brush sizes sit at children 0 and 2 of the tool row.
			sizes.getChildAt(i * 2).performClick();
			// The centre of slot crayons[i] out of 16 equal slots: on a 320 px palette, crayon 5
			// is at 320 × 5.5 / 16 = 110.
			float x = palette.getWidth() * (crayons[i] + 0.5f) / 16;
			touch(palette, MotionEvent.ACTION_DOWN, x);
			touch(palette, MotionEvent.ACTION_UP, x);
			colours[i] = activity.overlayPanel.selectedColor;
			// Horizontal strokes at window rows 150 and 250 both cross window x = 160, where
			// column samples.
			swipe(40, 150 + 100 * i, 280, 150 + 100 * i);
		}
		assertNotEquals(colours[0], colours[1]);
		int[] small = column(mask, 150), large = column(mask, 250);
		assertEquals(colours[0], small[0]);
		assertEquals(colours[1], large[0]);
		// Painted height within the 60-row window: 4 to 6 rows for the small brush, 16 to 18 for
		// the large one.
		assertTrue(small[1] >= 4 && small[1] <= 6);
		assertTrue(large[1] >= 16 && large[1] <= 18);

		// the eraser removes both strokes
		activity.findViewById(R.id.ss_btn_erase).performClick();
		// A vertical eraser stroke at x = 160 from 120 to 360 crosses both sampled rows.
		swipe(160, 120, 160, 360);
		assertEquals(0, column(mask, 150)[1] + column(mask, 250)[1]);

		// closing returns to the main screen, where a stroke paints nothing
		activity.overlayPanel.closeButton.performClick();
		frames(2);
		assertTrue(activity.overlayPanel.getVisibility() != View.VISIBLE);
		assertFalse(activity.findViewById(R.id.ss_btn_crayons).isSelected());
		assertEquals(0, renderer.held.get("jniSetSingleTouchPass")[0]);
		swipe(40, 150, 280, 150);
		assertEquals(0, column(mask, 150)[1]);
	}

	/**
	 * Single-pointer event sent straight to v at view y = 5, with downTime equal to eventTime.
	 */
	void touch(View v, int action, float x) {
		time += 20;
		v.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 5, 0));
	}

	/** {colour, painted height} of the mask column under window x = 160, around window row y. */
	int[] column(Bitmap mask, float y) {
		Matrix toMask = new Matrix();
		// The inverse of imageMatrix takes the window point to a mask pixel; no layout offset is
		// added.
		activity.imageMatrix.invert(toMask);
		float[] p = {160, y};
		toMask.mapPoints(p);
		int n = 0;
		// Counts non-zero mask pixels in the 60 rows from p - 30 up to p + 30; rows outside the
		// mask make getPixel throw.
		for (int row = (int) p[1] - 30; row < p[1] + 30; row++)
			n += mask.getPixel((int) p[0], row) != 0 ? 1 : 0;
		return new int[] {mask.getPixel((int) p[0], (int) p[1]), n};
	}

	@Test
	public void polaroidFramesTakeAGalleryPhotoAndDelete() throws Exception {
		start();
		ItemDisplay photos = (ItemDisplay) ((BitmapView) activity.paintingLayout.getChildAt(1)).getDrawable();
		activity.findViewById(R.id.ss_btn_polaroid).performClick();
		// Clicking the same thumb twice adds two default frames, each 160 wide.
		thumbs(activity.finalizePanel).getChildAt(0).performClick();
		thumbs(activity.finalizePanel).getChildAt(0).performClick();
		assertEquals(2, photos.getItemCount());
		assertEquals(160, photos.getItem(1).getDisplayWidth(), 0);

		// the phone has one gallery app; it returns a 60x40 blue picture
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "Pick";
		// A single matching activity lets the GET_CONTENT image request resolve and start for a
		// result.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
		File picture = new File(activity.getCacheDir(), "blue.png");
		Bitmap blue = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		// The blue picture is written as a PNG to the cache directory, and its file URI is
		// returned as the pick result.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		RectF top = shown(photos, 1);
		tap(top.centerX(), top.centerY());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Photo select", dialog.getTitle().toString());
		assertArrayEquals(new CharSequence[] {"Choose Photo", "Delete", "Cancel"}, dialog.getItems());
		dialog.clickOnItem(0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Delivers RESULT_OK with the file URI, as if the gallery returned the picture.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		frames(2);
		// the picture fills the frame, with its border (20 px a side)
		assertEquals(100, photos.getItem(1).getDisplayWidth(), 0);
		top = shown(photos, 1);
		assertEquals(Color.BLUE, screen.getPixel((int) top.centerX(), (int) top.centerY()));

		// the photo is dragged aside; the default frame it covered is tapped and deleted
		swipe(top.centerX(), top.centerY(), top.centerX() - 150, top.centerY());
		RectF under = shown(photos, 0);
		// Tapped three quarters across, the part of the lower frame left uncovered once the photo
		// has moved 150 px left.
		tap(under.left + under.width() * 0.75f, under.centerY());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, photos.getItemCount());
		assertEquals(100, photos.getItem(0).getDisplayWidth(), 0);
	}
}

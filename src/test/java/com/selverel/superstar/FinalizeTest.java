/*
 * Drives MainActivity through the finalize screen with taps and key presses, and advances the UI
 * by drawing frames of the window with Launcher.frame. Results are read from the renderer's logged
 * calls, the shown bitmaps, saved files, toasts and dialogs. The helpers share one pattern: act on
 * a view, then draw a few frames so posted work and renderer answers land before the assertions.
 * until caps every wait at 150 frames, so a condition that never holds ends the loop and the
 * following assertion fails instead of hanging.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverel.core.DeviceInfo;
import com.selverel.shadows.ShadowGlView;
import com.selverel.shadows.ShadowSuperStarGLView;
import com.selverel.widgets.BitmapView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Finalize, filters, save, share and back, from the main screen as a user goes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalizeTest {

	static void frames(MainActivity a, int n) throws InterruptedException {
		View decor = a.getWindow().getDecorView();
		// One screen-sized ARGB bitmap is reused for all n frames of the call. The decor must
		// already be laid out, since a zero width or height makes createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < n; i++)
			Launcher.frame(decor, screen);
	}

	/** Runs frames until done holds, for at most about 150 frames. */
	static void until(MainActivity a, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
			frames(a, 1);
	}

	static long logged(String tag, String text) {
		// Counts log lines under the tag whose message contains the text anywhere, so a short
		// fragment such as ", 3)" matches any call ending in that argument.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	/** Puts a pair of sunglasses from the panel on the face, as a user does. */
	static void addSunglasses(MainActivity a) throws InterruptedException {
		a.findViewById(R.id.ss_btn_sunglasses).performClick();
		View thumb = a.sunglassesPanel;
		// Follows the last child down each level until it reaches a view that is not a group, and
		// taps that leaf.
		while (thumb instanceof ViewGroup)
			thumb = ((ViewGroup) thumb).getChildAt(((ViewGroup) thumb).getChildCount() - 1);
		thumb.performClick();
		frames(a, 3);
	}

	static void click(MainActivity a, int id, int frames) throws InterruptedException {
		a.findViewById(id).performClick();
		frames(a, frames);
	}

	@Test
	public void finalizeDrawsTheOverlaysOverTheRenderersImage() throws Exception {
		MainActivity a = Launcher.start();
		Bitmap model = ((ShadowSuperStarGLView) Shadow.extract(a.glView)).bitmap("jniSetModelBitmap");
		addSunglasses(a);
		// Cleared after setup so the counts below see only the calls made by finalizing.
		ShadowLog.clear();
		String ad = "no interstitial available for " + a.finalizeLabel;

		click(a, R.id.ss_btn_finalize, 3);
		assertEquals(EditStage.FINALIZE, a.screenState);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ss_container_finalize).getVisibility());
		// Exactly one capture call, sized as the model bitmap the renderer was given.
		assertEquals(1, logged(ShadowGlView.TAG, "jniGetDisplayedImage(Bitmap " + model.getWidth() + "x" + model.getHeight() + ")"));
		Bitmap shown = ((BitmapView) a.findViewById(R.id.ss_iv_final)).getBitmap();
		int same = 0;
		for (int y = 0; y < model.getHeight(); y++)
			for (int x = 0; x < model.getWidth(); x++)
				same += shown.getPixel(x, y) == model.getPixel(x, y) ? 1 : 0;
		// the renderer's image, with the sunglasses over a part of it
		assertTrue(same > model.getWidth() * model.getHeight() / 2);
		// Both bounds are needed. More than half rules out a blank or unrelated image, and fewer
		// than all rules out a capture drawn without the overlay.
		assertTrue(same < model.getWidth() * model.getHeight());
		// The first capture asks for no interstitial.
		assertEquals(0, logged("ChartboostStandIn", ad));

		// every other capture asks for an interstitial
		for (int capture = 2; capture <= 3; capture++) {
			click(a, R.id.ss_btn_back, 2);
			click(a, R.id.ss_btn_finalize, 2);
			assertEquals(EditStage.FINALIZE, a.screenState);
		}
		// Three captures in all and one request in the log, since the first logged none.
		assertEquals(1, logged("ChartboostStandIn", ad));
	}

	@Test
	public void aFilterTapFiltersTheFinalImage() throws Exception {
		MainActivity a = Launcher.start();
		click(a, R.id.ss_btn_finalize, 2);
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ss_hsv_filters)).getChildAt(0);
		// 23 thumbnails. Index 3 is grayscale and index 22, the last, is color scratch; each label
		// is the thumbnail's last child.
		assertEquals(23, strip.getChildCount());
		String[] names = { "grayscale", "color scratch" };
		int[] filters = { 3, 22 };
		for (int i = 0; i < 2; i++) {
			ViewGroup thumb = (ViewGroup) strip.getChildAt(filters[i]);
			assertEquals(names[i], ((TextView) thumb.getChildAt(thumb.getChildCount() - 1)).getText().toString());
			thumb.performClick();
			assertEquals(View.VISIBLE, a.loadingView.getVisibility());
			assertEquals("Applying filter...", ((TextView) a.findViewById(R.id.ss_loading_text)).getText().toString());
			// The overlay shows while the filter runs, so the test waits for it to hide before
			// checking the renderer log and the shown bitmap.
			until(a, () -> a.loadingView.getVisibility() == View.GONE);
			assertEquals(View.GONE, a.loadingView.getVisibility());
			// The fragment matches the renderer call whose last argument is the filter index; a
			// count of one means no repeated call.
			assertEquals(1, logged(ShadowGlView.TAG, ", " + filters[i] + ")"));
			// The view holds the very finalBitmap object, not another bitmap.
			assertSame(a.finalBitmap, ((BitmapView) a.findViewById(R.id.ss_iv_final)).getBitmap());
		}
	}

	@Test
	public void saveWritesNumberedJpegsAndTellsTheUser() throws Exception {
		MainActivity a = Launcher.start();
		for (int n = 1; n <= 2; n++) {
			click(a, R.id.ss_btn_finalize, 2);
			click(a, R.id.ss_btn_save, 1);
			// Waits for three signs of a finished save: a file recorded, the overlay gone, and a
			// media scan logged for that exact path.
			until(a, () -> a.savedFile != null && a.loadingView.getVisibility() == View.GONE
					&& logged("MediaScannerConnection", a.savedFile.getPath()) > 0);
			File saved = a.savedFile;
			assertTrue(saved.getPath(), saved.getPath().endsWith("/Pictures/StudioPhotos/SuperStar_" + n + ".jpg"));
			BitmapFactory.Options jpeg = new BitmapFactory.Options();
			// Reads only the JPEG header, so type and size come back without decoding the pixels.
			jpeg.inJustDecodeBounds = true;
			byte[] bytes = Files.readAllBytes(saved.toPath());
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, jpeg);
			assertEquals("image/jpeg", jpeg.outMimeType);
			// The saved width equals the final image's width, so the image is written at full
			// size.
			assertEquals(a.finalBitmap.getWidth(), jpeg.outWidth);
			assertEquals("File saved as SuperStar_" + n + " in StudioPhotos folder.", ShadowToast.getTextOfLatestToast());
			assertEquals(1, logged("MediaScannerConnection", saved.getPath()));
			assertEquals(View.GONE, a.loadingView.getVisibility());
			// Returns to the main screen so the next round starts from there again, and its save
			// is numbered 2.
			click(a, R.id.ss_btn_back, 2);
		}
	}

	@Test
	public void mailSavesFirstThenSharesTheSavedFile() throws Exception {
		// the phone has a mail app (and the app asks afresh, as a new process does)
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail";
		mail.activityInfo.name = "mail.Compose";
		// Only an intent with exactly this action and type resolves to the mail entry.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), mail);
		ReflectionHelpers.setStaticField(DeviceInfo.class, "emailCheckState", -1);
		MainActivity a = Launcher.start();
		click(a, R.id.ss_btn_finalize, 2);

		File saved = null;
		for (int tap = 1; tap <= 2; tap++) {
			click(a, R.id.ss_btn_mail, 1);
			// A tap has to save before it can share, so each tap waits until savedFile is set
			// before reading the started intent.
			until(a, () -> a.savedFile != null);
			Intent send = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
			assertEquals("My New Look", send.getStringExtra(Intent.EXTRA_SUBJECT));
			List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// Keeps the file from the first tap; the second tap must share that same file.
			if (saved == null)
				saved = a.savedFile;
			assertEquals(Uri.fromFile(saved), files.get(0));
		}
		assertTrue(saved.exists());
		// One file in the folder shows that the second tap reused the save instead of writing
		// another.
		assertEquals(1, saved.getParentFile().list().length);
	}

	@Test
	public void backKeepsTheEditsAndExitAsksFirst() throws Exception {
		MainActivity a = Launcher.start();
		addSunglasses(a);
		click(a, R.id.ss_btn_finalize, 2);
		// An immutable copy, so later changes to finalBitmap cannot alter the reference image.
		Bitmap finalImage = a.finalBitmap.copy(Bitmap.Config.ARGB_8888, false);
		click(a, R.id.ss_btn_back, 2);
		assertEquals(EditStage.MAIN, a.screenState);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ss_container_main).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ss_container_finalize).getVisibility());
		Bitmap overlays = Bitmap.createBitmap(finalImage.getWidth(), finalImage.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws only the painting layers onto a blank bitmap, so any opaque pixel means the
		// sunglasses survived going back.
		a.paintingLayout.drawLayers(new Canvas(overlays));
		assertTrue(countOpaque(overlays) > 0);
		click(a, R.id.ss_btn_finalize, 2);
		// Finalizing again after Back gives a pixel-identical image.
		assertTrue(finalImage.sameAs(a.finalBitmap));

		// hardware Back: finalize -> main, then main asks before leaving
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(EditStage.MAIN, a.screenState);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The second Back on the main screen opens the exit prompt instead of finishing.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit the app?", shadowOf(exit).getMessage().toString());
		// The negative button keeps the app open on the main screen.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(a, 2);
		assertFalse(exit.isShowing());
		assertFalse(a.isFinishing());
		assertEquals(EditStage.MAIN, a.screenState);
	}

	@Test
	public void aCacheAskedForBeforeLayoutLeavesTheLiveImageShown() {
		BitmapView view = new BitmapView(RuntimeEnvironment.getApplication());
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xffff0000);
		view.setBitmap(red);
		// Called before any layout, while the view has no size.
		view.renderToCache();
		Bitmap shown = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		// Pixel (1,1) is still the bitmap's red, so the cache request did not replace what is
		// drawn.
		assertEquals(0xffff0000, shown.getPixel(1, 1));
	}

	static int countOpaque(Bitmap b) {
		int n = 0;
		// The top byte of an ARGB pixel is alpha, and >>> keeps it unsigned. Any alpha above zero
		// counts, including semi-transparent pixels.
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				n += b.getPixel(x, y) >>> 24 != 0 ? 1 : 0;
		return n;
	}
}

/*
 * Covers choosing a new photo in MainActivity, from the chooser dialog to the renderer. It tests
 * ModelPickerActivity with public and private models, deleting private models, gallery,
 * content-provider and camera photos with their EXIF orientation, the face scan's online, stalled,
 * failed and offline outcomes, and dragging face points. Each test begins with a reset model store
 * and a freshly launched activity. Helpers play the other side of each exchange: they return
 * activity results, answer dialogs and draw frames so posted work runs. Results are read from the
 * renderer shadow's recorded arguments, namely the model bitmap's size and the face points sent in
 * model pixels.
 */
package com.selverel.superstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.selverel.geometry.Vector2d;
import com.selverel.libs.activities.IdResources;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.net.MakeoverClient;
import com.selverel.shadows.ShadowSuperStarGLView;
import com.selverel.superstar.model.FaceModel;
import com.selverel.superstar.model.ModelStore;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * New photo, the model picker, deleting and saving private models, gallery
 * and camera photos, the face scan and adjusting the points.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPhotoTest {
	/**
	 * Set in start for each test; screen is the frame target that frames reuses.
	 */
	MainActivity activity;
	ShadowSuperStarGLView renderer;
	View decor;
	Bitmap screen;

	@Before
	public void start() throws Exception {
		// a fresh start of the app: no model store left from an earlier test's files
		java.lang.reflect.Field store = ModelStore.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
		activity = Launcher.start();
		renderer = Shadow.extract(activity.glView);
		decor = activity.getWindow().getDecorView();
		screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// the phone has one gallery app
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery";
		gallery.activityInfo.name = "Gallery";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
	}

	/** Taps New photo, then the dialog's item; returns what the app started for a result. */
	IntentForResult choose(int item) {
		activity.findViewById(R.id.ss_btn_newphoto).performClick();
		// Item order: 0 Model, 1 Gallery, 2 Camera, 3 Cancel.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++)
			Launcher.frame(decor, screen);
	}

	/** Waits out the face scan, then answers the save prompt. */
	void scanned(boolean save) throws InterruptedException {
		// Waits while the scan's progress dialog shows, for at most 200 frames, then draws 10 more
		// frames so the prompt can appear.
		for (int i = 0; i < 200 && activity.progressDialog.isShowing(); i++)
			frames(1);
		frames(10);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Every scan ends in this prompt, so reaching it shows the scan finished.
		assertEquals("Do you want to save this photo as a model photo?", shadowOf(prompt).getMessage());
		click(prompt, save ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs what the button posted before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	File photo(String name, int w, int h, int exifOrientation) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffd0a080);
		File file = new File(activity.getCacheDir(), name);
		// A solid-colour JPEG at quality 90.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		// The orientation tag is written into the file after the JPEG is saved, so the photo's
		// pixels are stored unrotated and the tag alone carries the rotation.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
		exif.saveAttributes();
		return file;
	}

	/** Picks the photo in the gallery. */
	void pick(File photo) {
		IntentForResult gallery = choose(1);
		// RESULT_OK with a file Uri, as a gallery returns a pick.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	void adjustDone() throws InterruptedException {
		activity.findViewById(R.id.ss_btn_adjdone).performClick();
		frames(10);
	}

	float[] sent(int point) {
		Object[] call = renderer.held.get("jniSetFacePoint " + point);
		// call[0] is the point number, and x and y follow as Float.
		return new float[] { (Float) call[1], (Float) call[2] };
	}

	String shownSize() {
		Bitmap b = renderer.bitmap("jniSetModelBitmap");
		return b.getWidth() + "x" + b.getHeight();
	}

	ModelPickerActivity openPicker() {
		Intent started = choose(0).intent;
		// Builds the picker from the exact intent MainActivity started, so its extras reach the
		// picker.
		return Robolectric.buildActivity(ModelPickerActivity.class, started).setup().get();
	}

	/** Hands the picker's answer back to the app as Android does. */
	void returnFrom(ModelPickerActivity picker) throws InterruptedException {
		// The picker's own intent is passed as the request, and its result code and data go back
		// through onActivityResult.
		shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		frames(10);
	}

	/** A model saved earlier (as BackToMain saves one, the picker's list then rebuilt). */
	static void saveModel(int w, double offset) {
		FaceModel model = new FaceModel();
		model.setModelBitmap(Bitmap.createBitmap(w, 200, Bitmap.Config.ARGB_8888));
		// Point i sits at (20 + i + offset, 30 + 2i), so point 3 with offset 0.5 is at (23.5, 36).
		for (int i = 0; i < 25; i++)
			model.facePoints.setPoint(new Vector2d(20 + i + offset, 30 + 2 * i), i);
		model.save();
		// Marks the model list stale so the picker lists the new file.
		Application.urlsStale = true;
	}

	@Test
	public void newPhotoOffersModelGalleryCameraAndCancelKeepsTheModel() {
		Bitmap shown = renderer.bitmap("jniSetModelBitmap");
		activity.findViewById(R.id.ss_btn_newphoto).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose photo from", shadowOf(dialog).getTitle());
		assertArrayEquals(new CharSequence[] { "Model", "Gallery", "Camera", "Cancel" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(3);
		// Cancel starts nothing, and the shown bitmap stays the same object.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertSame(shown, renderer.bitmap("jniSetModelBitmap"));
		assertEquals(EditStage.MAIN, activity.screenState);

		// Each call to choose opens the dialog again and taps one item.
		assertEquals(ModelPickerActivity.class.getName(), choose(0).intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_GET_CONTENT, choose(1).intent.getAction());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(2).intent.getAction());
	}

	@Test
	public void pickerLoadsTheChosenPublicOrPrivateModel() throws Exception {
		// a fresh install: no private models, so their grid, label and delete button are hidden
		ModelPickerActivity picker = openPicker();
		// Two public models are listed.
		assertEquals(2, ((GridView) picker.findViewById(IdResources.publicGridView)).getCount());
		for (int id : new int[] { IdResources.privateGridView, IdResources.privateText, IdResources.deletebtn })
			assertEquals(View.GONE, picker.findViewById(id).getVisibility());
		Bitmap shown = renderer.bitmap("jniSetModelBitmap");
		picker.findViewById(IdResources.cancelbtn).performClick();
		assertTrue(picker.isFinishing());
		returnFrom(picker);
		// Cancelling the picker changes nothing: the same bitmap object stays.
		assertSame(shown, renderer.bitmap("jniSetModelBitmap"));

		picker = openPicker();
		GridView models = picker.findViewById(IdResources.publicGridView);
		models.performItemClick(models.getChildAt(1), 1, 1);
		assertEquals("public_model://1", shadowOf(picker).getResultIntent().getDataString());
		returnFrom(picker);
		Vector2d p = Application.modelInfos[1].facePoints.copy()[3];
		// The point 3 sent matches the public model's stored point 3.
		assertArrayEquals(new float[] { (float) p.x, (float) p.y }, sent(3), 0);
		assertEquals(1, renderer.held.get("jniSetIsPublicModel")[0]);
		assertEquals(EditStage.MAIN, activity.screenState);

		// Width 150 and offset 0.5 make this model recognisable: 150x200, with point 3 at (23.5,
		// 36).
		saveModel(150, 0.5);
		picker = openPicker();
		models = picker.findViewById(IdResources.privateGridView);
		assertEquals(View.VISIBLE, models.getVisibility());
		models.performItemClick(models.getChildAt(0), 0, 0);
		assertEquals("private_model://0", shadowOf(picker).getResultIntent().getDataString());
		returnFrom(picker);
		assertEquals("150x200", shownSize());
		assertArrayEquals(new float[] { 23.5f, 36 }, sent(3), 0);
		assertEquals(0, renderer.held.get("jniSetIsPublicModel")[0]);
	}

	@Test
	public void privateModelsAreDeletedAfterConfirming() throws Exception {
		saveModel(100, 0);
		saveModel(120, 0);
		File dir = ModelStore.getInstance().getBaseDir();
		ModelPickerActivity picker = openPicker();
		GridView models = picker.findViewById(IdResources.privateGridView);
		assertEquals(2, models.getCount());

		// a long press asks first; "No" keeps the model
		models.getOnItemLongClickListener().onItemLongClick(models, models.getChildAt(0), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete private model?", shadowOf(confirm).getMessage());
		click(confirm, AlertDialog.BUTTON_NEGATIVE);
		// Two models with two files each (.png and .dat), so 4 files means nothing was deleted.
		assertEquals(4, dir.list().length);

		// in edit mode the cells wiggle and a tap asks to delete
		picker.findViewById(IdResources.deletebtn).performClick();
		assertEquals(View.VISIBLE, picker.findViewById(IdResources.deletedonebtn).getVisibility());
		// In edit mode the first cell's image has an animation set.
		assertNotNull(((android.view.ViewGroup) models.getChildAt(0)).getChildAt(0).getAnimation());
		// The name is taken before deleting, without its .png, to check that both of its files go.
		String first = Application.availableModels[0].fileName.replace(".png", "");
		models.performItemClick(models.getChildAt(0), 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, models.getCount());
		assertFalse(Arrays.asList(dir.list()).contains(first + ".png"));
		assertFalse(Arrays.asList(dir.list()).contains(first + ".dat"));
		// Deleting sets no result for the app.
		assertNull(shadowOf(picker).getResultIntent());

		// deleting the last one hides the private grid, its label and the edit buttons
		models.getOnItemLongClickListener().onItemLongClick(models, models.getChildAt(0), 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// A long press still asks in edit mode, and Yes removes the last model's two files.
		assertEquals(0, dir.list().length);
		for (int id : new int[] { IdResources.privateGridView, IdResources.privateText, IdResources.deletebtn, IdResources.deletedonebtn })
			assertEquals(View.GONE, picker.findViewById(id).getVisibility());
	}

	@Test
	public void aPhotoSavedAsModelIsListedAndLoadsBackWithItsPoints() throws Exception {
		File dir = ModelStore.getInstance().getBaseDir();
		pick(photo("a.jpg", 400, 300, 0));
		scanned(true);
		adjustDone();
		float[] saved = sent(16);
		// sorted makes the check independent of the directory listing order.
		assertEquals(Arrays.asList("model_1.dat", "model_1.png"), Arrays.asList(sorted(dir.list())));

		pick(photo("b.jpg", 300, 500, 0));
		scanned(false);
		adjustDone();
		// Declining the prompt writes nothing, so the two files of model_1 are still the only
		// ones.
		assertEquals(2, dir.list().length);

		pick(photo("c.jpg", 200, 260, 0));
		scanned(true);
		adjustDone();
		// Agreeing again adds a second model's pair of files.
		assertEquals(4, dir.list().length);

		ModelPickerActivity picker = openPicker();
		GridView models = picker.findViewById(IdResources.privateGridView);
		assertEquals(2, models.getCount());
		// The list order is not assumed; the index of model_1.png is looked up.
		int first = Application.availableModels[0].fileName.equals("model_1.png") ? 0 : 1;
		models.performItemClick(models.getChildAt(first), first, first);
		returnFrom(picker);
		assertEquals("400x300", shownSize());
		// Loading model_1 restores its size and the exact point 16 that was sent when it was
		// saved.
		assertArrayEquals(saved, sent(16), 0);
	}

	static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	@Test
	public void galleryPhotosAreLoadedUprightAndScanned() throws Exception {
		pick(photo("plain.jpg", 400, 300, ExifInterface.ORIENTATION_NORMAL));
		scanned(false);
		assertEquals("400x300", shownSize());
		// A gallery photo goes to the adjust stage after the scan.
		assertEquals(EditStage.ADJUST, activity.screenState);

		pick(photo("turned.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90));
		scanned(false);
		// ROTATE_90 swaps the sides, so the 400x300 file is shown upright as 300x400.
		assertEquals("300x400", shownSize());

		// a gallery answer without a picture: a message, and the photo stays
		Bitmap shown = renderer.bitmap("jniSetModelBitmap");
		// RESULT_OK with no data Uri.
		shadowOf(activity).receiveResult(choose(1).intent, Activity.RESULT_OK, new Intent());
		assertEquals("error getting file", ShadowToast.getTextOfLatestToast());
		assertEquals("File not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		frames(5);
		// Frames drawn after the error change nothing: the bitmap is the same object.
		assertSame(shown, renderer.bitmap("jniSetModelBitmap"));
	}

	@Test
	public void anotherAppsPhotoWithoutAFilePathIsReportedNotFound() throws Exception {
		// an app's provider that knows a photo's name but not its path (as a FileProvider), and one that has no row
		ShadowContentResolver.registerProviderInternal("photos.app", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Path /none gives a cursor with no rows. Any other path gives one row with a
				// display name and no file path column.
				if (uri.getPath().equals("/none"))
					return new MatrixCursor(projection);
				MatrixCursor named = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
				named.addRow(new Object[] { "face.jpg" });
				return named;
			}
			public String getType(Uri uri) { return "image/jpeg"; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		Bitmap shown = renderer.bitmap("jniSetModelBitmap");
		for (String photo : new String[] { "content://photos.app/named", "content://photos.app/none" }) {
			shadowOf(activity).receiveResult(choose(1).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
			AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
			// Both providers end in the same dialog, since a name alone gives the app no file to
			// read.
			assertEquals("File not found", shadowOf(notFound).getMessage());
			notFound.dismiss();
		}
		assertSame(shown, renderer.bitmap("jniSetModelBitmap"));
	}

	@Test
	public void cameraPhotosAreLoadedUprightAndScanned() throws Exception {
		int[][] shots = { { 300, 500, ExifInterface.ORIENTATION_NORMAL }, { 400, 500, ExifInterface.ORIENTATION_ROTATE_270 } };
		// ROTATE_270 turns the 400x500 shot upright as 500x400.
		String[] shown = { "300x500", "500x400" };
		for (int i = 0; i < 2; i++) {
			IntentForResult camera = choose(2);
			// The app names the file the camera must write to, and the test moves its JPEG there.
			Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// the camera app writes its picture where it was asked to
			assertTrue(photo("shot.jpg", shots[i][0], shots[i][1], shots[i][2]).renameTo(new File(out.getPath())));
			// No data intent comes back, so the photo is found only at that output file.
			shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
			scanned(false);
			assertEquals(shown[i], shownSize());
			assertEquals(EditStage.ADJUST, activity.screenState);
		}
	}

	@Test
	public void facePointsComeFromTheServiceOrDefaultWhenOfflineFailedOrCancelled() throws Exception {
		pick(photo("online.jpg", 400, 300, 0));
		// The scan shows its progress dialog as soon as the photo is picked.
		assertTrue(activity.progressDialog.isShowing());
		scanned(false);
		// Asks the service for the points of the same bitmap; entries 4 and 5 are expected as
		// point 0's x and y.
		int[] ids = MakeoverClient.getInstance().sendBitmapForIds(renderer.bitmap("jniSetModelBitmap"));
		assertArrayEquals(new float[] { ids[4], ids[5] }, sent(0), 0);
		// More than one pixel from the default, so the service's answer was used rather than the
		// fallback.
		assertNotEquals(defaultPoint0()[0], sent(0)[0], 1);

		String port = System.getProperty("http.proxyPort");
		// A loopback socket that accepts connections and never replies; port 0 lets the system
		// pick a free port.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// the service doesn't answer: "Scanning face..." is cancelled (Back)
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			pick(photo("cancelled.jpg", 360, 300, 0));
			frames(5);
			assertTrue(activity.progressDialog.isShowing());
			activity.progressDialog.onBackPressed();
			scanned(false);
			// A cancelled scan falls back to the default points for this photo.
			assertArrayEquals(defaultPoint0(), sent(0), 0);

			// the service can't be reached: the scan waits for the user to cancel it
			System.setProperty("http.proxyPort", "1");
			pick(photo("failed.jpg", 320, 300, 0));
			frames(10);
			assertTrue(activity.progressDialog.isShowing());
			activity.progressDialog.onBackPressed();
			scanned(false);
			// The photo still loads at its own size although the scan failed.
			assertEquals("320x300", shownSize());
			assertArrayEquals(defaultPoint0(), sent(0), 0);
		} finally {
			// Restored in finally, so a failing assertion still leaves the property as it was for
			// later tests.
			System.setProperty("http.proxyPort", port);
		}

		// With no active network, the scan ends in default points without a Back press.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pick(photo("offline.jpg", 300, 340, 0));
		scanned(false);
		assertEquals("300x340", shownSize());
		assertArrayEquals(defaultPoint0(), sent(0), 0);
	}

	float[] defaultPoint0() {
		FaceModel model = new FaceModel();
		model.setModelBitmap(renderer.bitmap("jniSetModelBitmap"));
		// Runs the default detection on the same bitmap, so the comparison is with the fallback
		// for that exact image.
		model.detectDefaultFacePoints();
		Vector2d p = model.facePoints.copy()[0];
		return new float[] { (float) p.x, (float) p.y };
	}

	@Test
	public void adjustedPointsAndMouthGoToTheRendererInModelPixels() throws Exception {
		pick(photo("face.jpg", 600, 800, 0));
		scanned(false);
		assertEquals(EditStage.ADJUST, activity.screenState);
		assertTrue(activity.adjustDotView.isShown());
		// Five curves with the mouth closed; opening the mouth adds one.
		assertEquals(5, activity.adjustDotView.getCurvesCount());
		float[] eye = sent(1), lip = sent(15);

		// drag an eye point and a lip point where they are shown over the photo
		drag(eye, 12, -18);
		drag(lip, -30, 24);
		activity.findViewById(R.id.ss_btn_adjopen).performClick();
		assertEquals(6, activity.adjustDotView.getCurvesCount());
		activity.findViewById(R.id.ss_btn_adjclose).performClick();
		assertEquals(5, activity.adjustDotView.getCurvesCount());
		activity.findViewById(R.id.ss_btn_adjopen).performClick();
		adjustDone();

		assertEquals(EditStage.MAIN, activity.screenState);
		// mapRadius(1) gives the matrix's scale from model to screen pixels, so a screen drag of d
		// moves a point by d/scale. At scale 0.5, the 12-pixel drag moves the eye point 24 model
		// pixels.
		float scale = activity.imageMatrix.mapRadius(1);
		assertArrayEquals(new float[] { eye[0] + 12 / scale, eye[1] - 18 / scale }, sent(1), 0.01f);
		assertArrayEquals(new float[] { lip[0] - 30 / scale, lip[1] + 24 / scale }, sent(15), 0.01f);
		// Open was tapped last before Done, so the mouth is sent as open.
		assertEquals(1, renderer.held.get("jniSetIsOpenMouth")[0]);
		assertNotEquals(sent(21)[0], sent(23)[0], 1);
	}

	/** A finger on the point as shown, moved by (dx, dy) screen pixels. */
	void drag(float[] point, float dx, float dy) {
		float[] at = point.clone();
		// Converts model coordinates to screen coordinates, where the dot is drawn and touched.
		activity.imageMatrix.mapPoints(at);
		long t = SystemClock.uptimeMillis();
		View dots = activity.adjustDotView;
		dots.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// Moves halfway, then the full offset, 20 ms apart, and lifts at the end point.
		dots.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, at[0] + dx / 2, at[1] + dy / 2, 0));
		dots.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy, 0));
		dots.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
	}
}

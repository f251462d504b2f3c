/*
 * Exercises ImageSaveTask's file numbering against a temporary folder, and runs a save whose
 * folder cannot be created. The save work and its notification run directly on the test thread.
 */
package com.selverel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Saved images are numbered one past the highest number of the same prefix and extension; a failed write is not told as saved. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveTaskTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nextFileIsOnePastTheHighestNumber() throws Exception {
		File dir = folder.getRoot();
		// An empty folder starts numbering at 1.
		assertEquals("SuperStar_1.jpg", ImageSaveTask.nextAvailableFile(dir, "SuperStar_", ".jpg").getName());
		// 2, 3 and 10 are numbered; x is not a number, .png has another extension, and Other_ has
		// another prefix.
		for (String name : new String[] { "SuperStar_2.jpg", "SuperStar_10.jpg", "SuperStar_3.jpg", "SuperStar_x.jpg", "SuperStar_40.png", "Other_50.jpg" })
			new File(dir, name).createNewFile();
		// The result follows the highest number, 10, not the count of files (three), so it is 11.
		assertEquals("SuperStar_11.jpg", ImageSaveTask.nextAvailableFile(dir, "SuperStar_", ".jpg").getName());
		// Other_50.jpg counts for its own prefix even though a SuperStar_ prefix was searched
		// above, giving Other_51.jpg.
		assertEquals(new File(dir, "Other_51.jpg"), ImageSaveTask.nextAvailableFile(dir, "Other_", ".jpg"));
	}

	@Test
	public void aFailedWriteGivesNullAndNoSavedMessage() throws Exception {
		// the folder can't be made: a file of that name is in the way
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "Pictures/StudioPhotos").createNewFile();
		ImageSaveTask task = new ImageSaveTask();
		task.context = RuntimeEnvironment.getApplication();
		task.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		task.fileName = "SuperStar_";
		task.folderName = "StudioPhotos";
		// The starting value is not null, so the null check below shows the callback really ran
		// and was given null.
		File[] got = { new File("unset") };
		task.callback = f -> got[0] = f;
		// saveInBackground runs directly here, and its result is passed to notifySaved as the task
		// itself would pass it.
		task.notifySaved(task.saveInBackground());
		assertNull(got[0]);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}

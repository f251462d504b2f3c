package com.selverel.core;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved images are numbered one past the highest number of the same prefix and extension. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaveTaskTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nextFileIsOnePastTheHighestNumber() throws Exception {
		File dir = folder.getRoot();
		assertEquals("SuperStar_1.jpg", ImageSaveTask.nextAvailableFile(dir, "SuperStar_", ".jpg").getName());
		for (String name : new String[] { "SuperStar_2.jpg", "SuperStar_10.jpg", "SuperStar_3.jpg", "SuperStar_x.jpg", "SuperStar_40.png", "Other_50.jpg" })
			new File(dir, name).createNewFile();
		assertEquals("SuperStar_11.jpg", ImageSaveTask.nextAvailableFile(dir, "SuperStar_", ".jpg").getName());
		assertEquals(new File(dir, "Other_51.jpg"), ImageSaveTask.nextAvailableFile(dir, "Other_", ".jpg"));
	}
}

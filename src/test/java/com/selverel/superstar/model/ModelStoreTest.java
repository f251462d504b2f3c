/*
 * Tests ModelStore together with FaceModel's save and load. Before each test AppConfig gets the
 * application and ModelStore.instance is cleared, so getInstance builds a new store that scans its
 * base directory; the tests clear it again to force a rescan. savedModel fills all 25 points, sets
 * the mouth flag and saves, which the tests expect to write model_N.png and model_N.dat.
 */
package com.selverel.superstar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.selverel.core.AppConfig;
import com.selverel.geometry.Vector2d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** Private models: numbering, the .dat round trip and deleting every file of a model. */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

	@Before
	public void freshStore() {
		AppConfig.setContext(RuntimeEnvironment.getApplication());
		ModelStore.instance = null;
	}

	private FaceModel savedModel(double offset, boolean mouthOpen) {
		FaceModel model = new FaceModel();
		model.setModelBitmap(Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			// The offsets keep the models apart: point 3 is (3.5, 6.5) for offset 0.5 and (10.25,
			// 13.25) for 7.25.
			model.facePoints.setPoint(new Vector2d(i + offset, 2 * i + offset), i);
		}
		model.facePoints.setMouthOpen(mouthOpen);
		model.save();
		return model;
	}

	@Test
	public void savedModelsAreNumberedAndReadBackWithTheirPoints() throws Exception {
		FaceModel first = savedModel(0.5, true);
		FaceModel second = savedModel(7.25, false);
		assertEquals("model_1.png", first.fileName);
		assertEquals("model_2.png", second.fileName);
		assertTrue(new File(ModelStore.getInstance().getBaseDir(), "model_2.dat").exists());

		FaceModel loaded = new FaceModel();
		loaded.setFileName("model_1.png");
		loaded.loadFromFile();
		// The points are compared through their string forms, so every coordinate must come back
		// from the .dat unchanged.
		assertEquals(Arrays.toString(first.facePoints.copy()), Arrays.toString(loaded.facePoints.copy()));
		assertTrue(loaded.facePoints.isMouthOpen());
		assertEquals(40, loaded.getBitmapWidth());
		assertEquals(50, loaded.getBitmapHeight());

		// a rescan continues the numbering after the highest index on disk
		ModelStore.instance = null;
		// With model_1 and model_2 found, the next file is model_3, named without an extension.
		assertEquals("model_3", ModelStore.getInstance().nextModelFile().getName());
	}

	@Test
	public void deletingAModelRemovesAllItsFilesOnly() {
		savedModel(1, false);
		savedModel(2, false);
		ModelStore store = ModelStore.getInstance();
		FaceModel[] models = store.getModels();
		assertEquals(2, models.length);
		// The test does not rely on the order getModels gives, so the index of model_1 is found by
		// its name.
		int index = models[0].fileName.equals("model_1.png") ? 0 : 1;
		store.deleteModel(index);

		File dir = store.getBaseDir();
		assertFalse(new File(dir, "model_1.png").exists());
		assertFalse(new File(dir, "model_1.dat").exists());
		assertTrue(new File(dir, "model_2.dat").exists());
		assertEquals(1, store.getModels().length);
		// Only the number after model_ counts: the 7 in SuperStar7 is ignored and the result is
		// 12.
		assertEquals(12, store.parseModelIndex("/x/SuperStar7/model_12.png"));
	}

	@Test
	public void anImageNamedWithoutDigitsIsListedAsIndexZero() throws Exception {
		assertTrue(new File(ModelStore.getInstance().getBaseDir(), "photo.png").createNewFile());
		ModelStore.instance = null;
		assertEquals(1, ModelStore.getInstance().getModels().length);
		// photo.png counts as a model with index 0, so the highest index is 0 and numbering starts
		// at 1.
		assertEquals("model_1", ModelStore.getInstance().nextModelFile().getName());
	}
}

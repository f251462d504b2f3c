/*
 * Feeds picker answers to NewPhotoLayout.handleActivityResult. An overriding subclass records
 * which loadPublicModel or loadPrivateModel call each answer makes, in place of loading anything.
 */
package com.selverel.superstar.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selverel.superstar.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The model picker's answer: which model it names, and what is not a model. */
@RunWith(RobolectricTestRunner.class)
public class NewPhotoLayoutTest {
	final List<String> loaded = new ArrayList<>();
	final NewPhotoLayout layout = new NewPhotoLayout(RuntimeEnvironment.getApplication(), null) {
		@Override
		public void loadPublicModel(int index) {
			loaded.add("public " + index);
		}

		@Override
		void loadPrivateModel(int index) {
			loaded.add("private " + index);
		}
	};

	void answer(int resultCode, String data) {
		// Set before every answer to this layout's modelTag, so each result meets the same state.
		MainActivity.requestedActivity = layout.modelTag;
		layout.handleActivityResult(NewPhotoLayout.modelRequestCode, resultCode, new Intent().setData(Uri.parse(data)));
	}

	@Test
	public void pickerAnswersNameAPublicOrPrivateModel() {
		answer(Activity.RESULT_OK, "public_model://1");
		answer(Activity.RESULT_OK, "private_model://12");
		// A cancelled answer loads nothing, even with a valid public_model URI.
		answer(Activity.RESULT_CANCELED, "public_model://3");
		assertEquals("[public 1, private 12]", loaded.toString());

		for (String garbage : new String[] { "content://media/5", "shared_model://2", "public_model://x" }) {
			// fail throws an AssertionError, not a RuntimeException, so an answer that is accepted
			// still fails the test; an unknown scheme or a non-numeric index must throw and load
			// nothing.
			try {
				answer(Activity.RESULT_OK, garbage);
				fail(garbage);
			} catch (RuntimeException expected) {
			}
		}
		assertEquals(2, loaded.size());
	}
}

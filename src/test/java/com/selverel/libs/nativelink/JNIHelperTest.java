/*
 * Gives JNIHelper an input stream that never returns more than 100 bytes per read, so 3000 bytes
 * take at least 30 reads. Both the text and the binary reader must still return every byte.
 */
package com.selverel.libs.nativelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Assets are read to their end, even from a stream that hands out less than asked for (as compressed assets do). */
@RunWith(RobolectricTestRunner.class)
public class JNIHelperTest {

	/** Gives at most 100 bytes a read. */
	static InputStream inSmallReads(byte[] data) {
		// FilterInputStream's single-array read delegates to the three-argument read, so the cap
		// applies whichever read method the helper calls.
		return new FilterInputStream(new ByteArrayInputStream(data)) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 100));
			}
		};
	}

	@Test
	public void shortReadsDoNotCutTheAssetShort() {
		JNIHelper helper = JNIHelper.init(Robolectric.buildActivity(Activity.class).setup().get());
		byte[] data = new byte[3000];
		Arrays.fill(data, (byte) 'a');
		// Every byte is 'a', so the expected string is the same in any common default charset.
		assertEquals(new String(data), helper.readStream(inSmallReads(data)));
		assertArrayEquals(data, helper.readStreamBinary(inSmallReads(data)));
	}
}

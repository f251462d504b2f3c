// Stand-in for the native hair compositing behind com.selverel.JNIEntry (lib selverel): draws the
// hair image over its mask, into the mask; the image is not kept (the caller recycles it).
package com.selverel.shadows;

import android.graphics.Bitmap;

import com.selverel.JNIEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JNIEntry.class, isInAndroidSdk = false)
public class ShadowJNIEntry {
	@Implementation
	protected static void jniCombineHair(Bitmap mask, Bitmap img) {
		ShadowGlView.log("jniCombineHair", mask, img);
		ShadowGlView.drawInto(mask, img);
	}
}

/*
 * Declares a JNI-bound static method taking a mask and an image bitmap.
 */
package com.selverel;

import android.graphics.Bitmap;

public class JNIEntry {
	
	public static native void jniCombineHair(Bitmap mask, Bitmap image);

}

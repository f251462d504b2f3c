/*
 * Offers one file to other apps through an ACTION_SEND_MULTIPLE intent typed as JPEG, with a
 * subject and HTML-formatted text.
 */
package com.selverel.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper {

	private final static String defaultText = null;
	
	static File sharedFile = null;
	
	public static void shareFile(Activity activity, File file, String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Html.fromHtml turns tags in text into styling rather than literal characters.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		
		ArrayList<Uri> uris = new ArrayList<Uri>(1);
		uris.add(Uri.fromFile(file));
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		activity.startActivity(intent);
	}
}

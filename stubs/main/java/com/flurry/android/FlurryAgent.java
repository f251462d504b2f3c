// Stand-in for the Flurry analytics SDK, which can't be had: the members the app calls, under the
// names it calls them. Sessions and events are written to the log and kept in `events`, nothing is
// sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryStandIn";
	/** Every session start/end and event, in order, as "name" or "name {params}". */
	public static final List<String> events = new ArrayList<String>();

	private FlurryAgent() {}

	private static synchronized void record(String entry) {
		events.add(entry);
		Log.i(TAG, entry);
	}

	public static void onStartSession(Context context, String apiKey) {
		record("session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		record("session end");
	}

	public static void logEvent(String name, Map<String, String> params) {
		record(name + " " + params);
	}

	public static void onEvent(String name, Map<String, String> params) {
		record(name + " " + params);
	}

	public static void onEvent(String name) {
		record(name);
	}
}

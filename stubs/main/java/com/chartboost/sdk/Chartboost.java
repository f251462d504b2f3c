// Stand-in for the Chartboost interstitial SDK, which can't be had: the members the app calls, under
// the short names it calls them. No interstitial is ever available: each cache or show request is
// answered with the delegate's "failed to load" (d(location)).
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public final class Chartboost {
	private static final String TAG = "ChartboostStandIn";
	private static final String DEFAULT_LOCATION = "Default";
	private static Chartboost shared;
	private ChartboostDelegate delegate;

	/** The shared instance. */
	public static synchronized Chartboost a() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	/** Starts with the app id, signature and delegate. */
	public void a(Activity activity, String appId, String signature, ChartboostDelegate delegate) {
		// Only the delegate is kept: the activity goes unused, the app id is only logged and the
		// signature is dropped, where the SDK starts its session with its server using both.
		this.delegate = delegate;
		Log.i(TAG, "created for " + appId);
	}

	/** Impressions use activities. */
	public void a(boolean useActivities) {
	}

	/** Starts a session. */
	public void b() {
		Log.i(TAG, "session started");
	}

	/** Caches an interstitial for a location. */
	public void a(String location) {
		fail(location);
	}

	/** Caches an interstitial for the default location. */
	public void g() {
		fail(DEFAULT_LOCATION);
	}

	/** Whether an interstitial is up and took the Back key: never. */
	public boolean d() {
		return false;
	}

	/** Shows an interstitial for the default location. */
	public void h() {
		fail(DEFAULT_LOCATION);
	}

	/** Shows an interstitial for a location. */
	public void b(String location) {
		fail(location);
	}

	/** Activity started. */
	public void a(Activity activity) {
	}

	/** Activity stopped. */
	public void c(Activity activity) {
	}

	/** Activity destroyed. */
	public void e(Activity activity) {
	}

	private void fail(String location) {
		Log.i(TAG, "no interstitial available for " + location);
		if (delegate != null) {
			delegate.d(location);
		}
	}
}

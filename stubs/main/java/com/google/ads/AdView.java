// Stand-in for the legacy AdMob SDK (com.google.ads), which can't be had: a plain banner view that
// never has an ad. loadAd answers NO_FILL to the listener (or to the next one set).
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;
	private boolean failed;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setVisibility(View.GONE);
		Log.i("AdMobStandIn", "banner " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		failed = true;
		Log.i("AdMobStandIn", "no ad available");
		// The failure is reported at once, inside loadAd, and the request is never read; the SDK
		// reports only after its network request returns.
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
		if (failed && listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}

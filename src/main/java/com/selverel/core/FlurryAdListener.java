/*
 * Reports each ad lifecycle callback to Flurry as an event named by the given prefix plus a fixed
 * suffix; AdManager attaches it only when an analytics name is given.
 */
package com.selverel.core;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class FlurryAdListener implements AdListener
{
	final String eventPrefix;
	
	FlurryAdListener( String eventPrefix ) {
		this.eventPrefix = eventPrefix;
	}
	
	@Override
	public void onReceiveAd(Ad ad) {
		// For prefix Home this logs Home_ReceiveAd.
		FlurryAgent.onEvent( eventPrefix + "_ReceiveAd" );
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
		FlurryAgent.onEvent( eventPrefix + "_PresentScreen" );
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
		FlurryAgent.onEvent( eventPrefix + "_LeaveApplication" );
	}
	
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// The error code is not part of the event, so every failure kind logs the same name.
		FlurryAgent.onEvent( eventPrefix + "_FailedToReceiveAd" );
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
		FlurryAgent.onEvent( eventPrefix + "_DismissScreen" );
	}
}

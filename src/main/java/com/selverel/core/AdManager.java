/*
 * Places a banner created at runtime into a given ViewGroup. Both show methods funnel into loadAd,
 * which takes any missing size or request from the shared AppConfig instance, adds the test device
 * list, starts loading and attaches an event-logging listener when an analytics name is given.
 * Nothing is added when AppConfig has no ad unit id.
 */
package com.selverel.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdManager
{
	/**
	 * The view found by resId must be a ViewGroup, or the cast throws; no analytics name is
	 * passed, so no listener is attached.
	 */
	public static void showAdInView( Activity act, int resId ) {
		ViewGroup group = (ViewGroup) act.findViewById( resId );
		showAdInGroup( act, group, null );
	}
	
	public static void showAdInGroup( Activity act, final ViewGroup parent, String analyticsName )
	{
		loadAd( act, parent, analyticsName, null, null );
	}
	
	public static void loadAd( Activity act, final ViewGroup parent, String analyticsName, AdSize adSize, AdRequest request )
	{
		AdListener listener = null;
		if( analyticsName != null ) {
			listener = new FlurryAdListener(analyticsName);
		}
		
		// create an ad at runtime
		String unitId = AppConfig.getInstance().adUnitId;
		// A null ad unit id skips everything, leaving parent without a new child.
		if( unitId != null ) {
			
			if( adSize == null ) {
				adSize = AppConfig.getInstance().adConfig.selectAdSize();
			}
					
			AdView ad = new AdView( act, adSize, unitId );
			parent.addView( ad );
			
			if( request == null ) {
				request = AppConfig.getInstance().adConfig.createRequest();
			}
			addTestDevices( request );
			ad.loadAd( request );
			
			if( listener != null ) {
				ad.setAdListener( listener );
			}
		}		
	}
	
	/**
	 * While this is false, each addTestDevices call adds the twelve ids below to the given
	 * request.
	 */
	public static boolean testDevicesAdded = false;

	public static void addTestDevices( AdRequest request )
	{
		if( !testDevicesAdded ) {		
			request.addTestDevice( "8A63DC6437621149BF8805E777A1E9B9" );
			request.addTestDevice( "E6597B122B51975163C9F4741C3263E7" );
			request.addTestDevice( "B0E11D3CAB6E9A5E43D79F67B55C3F44" );
			request.addTestDevice( "CF950D73EE7D05BD640A5CF2A971D4F6" );
			request.addTestDevice( "9C37B59E354D57308C467636BADD89C7" );
			request.addTestDevice( "AA6296EF5B5DC8A38AB2C5A66BB72F44" );
			request.addTestDevice( "F94C3F7BF5B64DEE7440100D01A491C2" );
			request.addTestDevice( "19D98008999A31EABFC9908C6D06E03C" );
			request.addTestDevice( "E36EAF2EA5ACE79047A4947610D81ABE" );
			request.addTestDevice( "A85B2BBF6A4799CC9B890063214C0B7A" );
			request.addTestDevice( "EB2FC06496A19E66FF7299FDF6D1119E" );
			request.addTestDevice( "C0E028DD9FE1C58A60CED80E190EF63E" );
		}
	}
}

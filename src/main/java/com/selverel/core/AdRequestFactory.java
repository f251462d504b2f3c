/*
 * Supplies the default request and banner size that AdManager.loadAd uses when its caller passes
 * none.
 */
package com.selverel.core;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;

public class AdRequestFactory
{
	public AdRequest createRequest() {
		return new AdRequest();
	}
	
	public AdSize selectAdSize() {
		return AdSize.SMART_BANNER;
	}
}

// Stand-in for the legacy AdMob SDK (com.google.ads), which can't be had: a request that only
// remembers its test devices.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

	final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}
}

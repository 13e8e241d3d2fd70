// Stand-in for Amazon's ads SDK (no ad network here): the app key and testing switch.
package com.amazon.device.ads;

public final class AdRegistration {

	static String appKey;
	static boolean testing;

	private AdRegistration() {
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void enableTesting(boolean enabled) {
		testing = enabled;
	}
}

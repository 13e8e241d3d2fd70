// Stand-in for Amazon's ads SDK (no ad network here): a listener that ignores every event.
package com.amazon.device.ads;

public class DefaultAdListener {

	public void onAdLoaded(Ad ad, AdProperties adProperties) {
	}

	public void onAdFailedToLoad(Ad ad, AdError error) {
	}
}

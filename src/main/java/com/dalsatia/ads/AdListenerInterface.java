package com.dalsatia.ads;

/**
 * What Banner and Interstitial tell their caller.
 */
public interface AdListenerInterface {

	void onAdClicked();

	void onAdDismissed();
}

package com.dalsatia.ads;

/**
 * An AdListenerInterface that ignores both events, so a caller overrides only the one it needs.
 */
public class AdListener implements AdListenerInterface {

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdDismissed() {
	}
}

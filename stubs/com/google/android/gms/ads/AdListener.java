// Stand-in for AdMob's AdListener (no ad network here): the events that the stand-ins raise.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}

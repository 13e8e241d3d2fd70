/*
 * Wraps one AdMob interstitial. initAdmob must run before load or show, since both use admobAd
 * directly; isLoaded is the only call that tolerates its absence. load marks the emulator, plus
 * deviceId when set, as test devices. show displays the ad only once it is loaded, and closing the
 * ad is reported to the listener as onAdDismissed.
 */
package com.dalsatia.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interstitial {
	private Context context;
	private InterstitialAd admobAd;
	private AdListenerInterface adListener;
	public String deviceId;
	
	public Interstitial(Context c) {
		context = c;
	}
	
	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}
	
	public void initAdmob(String name) {
		admobAd = new InterstitialAd(context);
		admobAd.setAdUnitId(name);
		admobAd.setAdListener(admobListener);
	}
	
	public void setAdListener(AdListenerInterface adListener) {
		this.adListener = adListener;
	}
	
	public boolean isLoaded() {
		return admobAd != null && admobAd.isLoaded();
	}
	
	public void show() {
		if(admobAd.isLoaded()) {
			admobAd.show();
		}
	}
	
	public void load() {
		AdRequest adRequest ;
		// A null deviceId skips the extra test device; setDeviceId must come before load to take
		// effect.
		if(deviceId == null)
			adRequest = (new AdRequest.Builder()).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		else
			adRequest = (new AdRequest.Builder()).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
		admobAd.loadAd(adRequest);
	}

	private com.google.android.gms.ads.AdListener admobListener = new com.google.android.gms.ads.AdListener() {
		
		@Override
		public void onAdClosed() {
			if(adListener != null) {
				adListener.onAdDismissed();
			}
		}
	};
}

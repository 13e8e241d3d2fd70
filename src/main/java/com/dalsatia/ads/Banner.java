/*
 * Shows one banner inside a caller-supplied container, with Amazon as the primary network and
 * AdMob as the fallback. The caller constructs it, calls initAdmob and/or initAmazon, optionally
 * setListener, then load, and forwards pause, resume and destroy from the activity lifecycle.
 * AmazonListener swaps the views: an Amazon failure shows and loads AdMob, and a later Amazon
 * success puts the Amazon view back. Each Amazon success schedules amazonAdRefresher, which
 * reloads Amazon every 30 s unless isPaused is set.
 */
package com.dalsatia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Banner{
	
	public static final int SIZE_320x50 = 1;
	public static final int SIZE_AUTO = 0;
	private static final int ADMOB = 1;
	
	private Context context;
	private Activity activity;
	private ViewGroup container;
	private AdListenerInterface adListener;
	private AdLayout amazonAd;
	private AdView admobAd;
	
	/**
	 * True while the Amazon view is the one in the container; load reads it to pick the network
	 * and AmazonListener flips it on success or failure.
	 */
	private boolean isAmazonUsed = false;
	/**
	 * Set to ADMOB only by initAdmob; otherwise it stays 0 and the AdMob view is never added to
	 * the container.
	 */
	private int mediationNetwork;
	/**
	 * Read by amazonAdRefresher so reloads wait while the host is paused.
	 */
	boolean isPaused;
	
	public Banner(Context c,Activity a,ViewGroup container) {
		context = c;
		activity = a;
		this.container = container;
	}
	
	public void resume() {
		if(admobAd != null)
			admobAd.resume();
		isPaused = false;
	}
	
	public void pause() {
		if(admobAd != null)
			admobAd.pause();
		isPaused = true;
	}
	
	public void destroy() {
		if(admobAd != null)
			admobAd.destroy();
		if(amazonAd != null)
			amazonAd.destroy();
	}
	
	public void setListener(AdListenerInterface listener) {
		adListener = listener;
	}
	
	public void initAdmob(String name,int size) {
		admobAd = new AdView(context);
		admobAd.setAdUnitId(name);
		// SIZE_AUTO asks for a smart banner; any other value, such as SIZE_320x50, gets the
		// standard banner size.
		if(size == SIZE_AUTO) {
			admobAd.setAdSize(AdSize.SMART_BANNER);
		} else {
			admobAd.setAdSize(AdSize.BANNER);
		}
		admobAd.setAdListener(adMobAdListener);
		mediationNetwork = ADMOB;
	}
	
	public void initAmazon(String name) {
		AdRegistration.setAppKey(name);
		AdRegistration.enableTesting(false);
		
		amazonAd = new AdLayout(activity, com.amazon.device.ads.AdSize.SIZE_320x50);
		amazonAd.setListener(new AmazonListener());
		isAmazonUsed = true;
	}
	
	/**
	 * Adds the chosen view to the container before loading, so it is meant to be called once,
	 * after the init methods.
	 */
	public void load() {
		if(isAmazonUsed) {
			container.addView(amazonAd);
			loadAmazon();
		} else {
			if(mediationNetwork == ADMOB) {
				container.addView(admobAd);
				loadAdmob();
			}
		}
	}
	
	private void loadAmazon() {
        final AdTargetingOptions adOptions = new AdTargetingOptions();
        amazonAd.loadAd(adOptions);
	}
	
	private void loadAdmob() {
		// The request lists one device id as a test device.
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("BA343F62349878A20ACCACC960456697");
		admobAd.loadAd(builder.build());
	}

	/**
	 * Only the AdMob "opened" event is passed on, reported to the listener as a click; other AdMob
	 * events are ignored.
	 */
	private com.google.android.gms.ads.AdListener adMobAdListener = new com.google.android.gms.ads.AdListener() {
		
		@Override
		public void onAdOpened() {
			if(adListener != null) {
				adListener.onAdClicked();
			}
		}
		
	};
	
	private class AmazonListener extends DefaultAdListener {
		/**
         * This event is called once an ad loads successfully.
         */
        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
        	// Reached after a fallback to AdMob: swap the AdMob view out and show Amazon again.
        	if(!isAmazonUsed) {
            	isAmazonUsed = true;
            	if(mediationNetwork == ADMOB) {
            		container.removeView(admobAd);
            	}
            	container.addView(amazonAd);
            }
        	// Each success schedules the next reload 30000 ms (30 s) later. A run skipped while
        	// paused posts the next one in its place, so refreshing goes on after resume.
        	container.postDelayed(amazonAdRefresher, 30000);
        }

        /**
         * This event is called if an ad fails to load.
         */
        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
        	// Swap views only if Amazon was showing; after a fallback, repeated failures leave the
        	// AdMob view in place.
        	if(isAmazonUsed) {
	        	isAmazonUsed = false;
	        	container.removeView(amazonAd);
	        	if(mediationNetwork == ADMOB) {
        			container.addView(admobAd);
	        	}
            }
	        // AdMob gets a new request on every Amazon failure, including while AdMob is already
	        // shown.
	        loadAdmob();
        }
	}

	/**
	 * Reloads Amazon when not paused; when paused it retries in 30 s; when amazonAd is null and
	 * not paused it does nothing, which ends the cycle.
	 */
	Runnable amazonAdRefresher = new Runnable() {
		@Override
		public void run() {
			if(amazonAd != null && !isPaused) {
				loadAmazon();
			} else if(isPaused) {
				container.postDelayed(this, 30000);
			}
		}
	};
}

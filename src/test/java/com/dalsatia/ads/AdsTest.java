/*
 * Robolectric tests of a Banner that swaps between Amazon and AdMob views in one container, of its
 * refresh while paused, and of an Interstitial's dismiss callback. Each test uses a bare Activity.
 * The banner helper starts both networks and idles 100 ms so the first ad is in place.
 * AdLayout.noFill is a static switch that the tests flip to make Amazon find no ad.
 */
package com.dalsatia.ads;

import static com.dalsatia.aquiz.Play.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	FrameLayout container = new FrameLayout(activity);

	private Banner banner() {
		activity.setContentView(container);
		Banner banner = new Banner(activity, activity, container);
		banner.initAdmob("admob-unit", Banner.SIZE_AUTO);
		banner.initAmazon("amazon-key");
		banner.load();
		idle(100);
		return banner;
	}

	/**
	 * noFill is static and outlives a test, so it is reset even when an assertion fails, and the
	 * next test's Amazon ads fill again.
	 */
	@After
	public void fillAgain() {
		AdLayout.noFill = false;
	}

	@Test
	public void anAmazonFailureSwapsInAdmobAndALaterSuccessSwapsBack() {
		banner();
		AdLayout amazon = (AdLayout) container.getChildAt(0);
		assertEquals(1, container.getChildCount());

		// The refresh 30 s later finds no ad.
		AdLayout.noFill = true;
		// Idling the full 30 s lets the refresh run once while Amazon has no fill.
		idle(30000);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);

		AdLayout.noFill = false;
		// Loading the kept Amazon view again with fill back on must put that same view back as the
		// only child.
		amazon.loadAd(new AdTargetingOptions());
		idle(100);
		assertEquals(1, container.getChildCount());
		assertSame(amazon, container.getChildAt(0));
	}

	@Test
	public void theRefreshIsSkippedWhilePaused() {
		Banner banner = banner();
		banner.pause();
		AdLayout.noFill = true;
		// Still the Amazon view after 30 s: while paused, the refresh loads nothing.
		idle(30000);
		assertTrue(container.getChildAt(0) instanceof AdLayout);

		// The next run after resume loads again: Amazon finds no ad and AdMob takes its place.
		banner.resume();
		idle(30000);
		assertTrue(container.getChildAt(0) instanceof AdView);
	}

	@Test
	public void anInterstitialTellsItsListenerWhenItCloses() {
		Interstitial ad = new Interstitial(activity);
		int[] dismissed = {0};
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdDismissed() {
				dismissed[0]++;
			}
		});
		assertFalse(ad.isLoaded());
		ad.initAdmob("admob-unit");
		ad.load();
		idle(100);
		assertTrue(ad.isLoaded());
		ad.show();
		assertEquals(1, dismissed[0]);
		assertFalse(ad.isLoaded());
	}
}

// Stand-in for Amazon's banner view (no ad network here): a load completes on the main looper
// with a blank ad, or fails with no fill while a test has set noFill.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {

	/** Set only by a test: the network has no ad to fill, so every load fails. */
	public static boolean noFill;

	private DefaultAdListener listener;

	public AdLayout(Activity activity, AdSize size) {
		super(activity);
	}

	public void setListener(DefaultAdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		final boolean fill = !noFill;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				if (fill)
					listener.onAdLoaded(AdLayout.this, new AdProperties());
				else
					listener.onAdFailedToLoad(AdLayout.this, new AdError("No ad to fill"));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}

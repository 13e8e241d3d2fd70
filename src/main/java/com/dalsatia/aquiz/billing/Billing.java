/*
 * Wraps the in-app billing helper for one purchase, the no-ad option, and records ownership by
 * writing "0" under "store_1" in the Home activity's preferences. The constructor starts setup
 * asynchronously. Once setup succeeds, isReady becomes true and ownership is queried unless it is
 * already recorded.
 */
package com.dalsatia.aquiz.billing;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.activity.Home;

public class Billing {
	private static final String SKU_NOAD = "noad";
	public static final String OPTION_NOAD = "store_1";
	private Home home;
	private boolean isReady;
	private IabHelper helper;

	public Billing(Home home) {
		this.home = home;
		try {
			// Any setup exception is only logged, which leaves isReady false.
			initBilling();
		} catch (Exception e) {
			Log.d("Chance", "Billing: " + e.getLocalizedMessage());
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwards only after setup has succeeded; returning false tells the caller the result was
		// not consumed.
		if (helper != null && isReady) {
			return helper.handleActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	public boolean isReady() {
		return isReady;
	}

	public void buyNoAdOption() {
		// Uses helper without a null check, so the constructor must have created it; 111010 is the
		// request code that comes back through handleActivityResult.
		helper.launchPurchaseFlow(home, SKU_NOAD, 111010,
				new IabHelper.OnIabPurchaseFinishedListener() {

					@Override
					public void onIabPurchaseFinished(IabResult result,
							Purchase info) {
						if (!result.isSuccess()) {
							// Handle errors

							// toast
							Toast.makeText(home, R.string.buy_result_ko,
									Toast.LENGTH_SHORT).show();

						} else {
							home.prefs.edit().putString(OPTION_NOAD, "0")
									.commit();
							// toast
							Toast.makeText(home, R.string.buy_result_ok,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	public void checkNoAdOwnership() {
		helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inv) {
				if (result.isSuccess()) {
					if (inv.hasPurchase(SKU_NOAD)) {
						home.prefs.edit().putString(OPTION_NOAD, "0")
								.commit();
					}
				}

			}
		});
	}

	private void initBilling() {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		helper = new IabHelper(home, base64EncodedPublicKey);
		helper.enableDebugLogging(false);

		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {

					isReady = true;
					// The query runs only when "0" is not yet stored; nothing in this class ever
					// clears that value.
					if (!home.prefs.getString(OPTION_NOAD, "").equals("0")) {
						checkNoAdOwnership();
					}
				}

			}
		});

	}

}

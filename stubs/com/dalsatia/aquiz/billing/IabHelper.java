// Stand-in for the in-app billing helper (no store here). Setup succeeds and nothing is owned: a
// purchase answers unpaid, with a failed result. Only a test's own call to markBought makes a SKU
// owned, in this device's store record.
package com.dalsatia.aquiz.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class IabHelper {

	private static final String STORE = "iab_stand_in";
	private final SharedPreferences store;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context context, String base64PublicKey) {
		store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	/** For tests only: the store now holds a paid purchase of sku. */
	public static void markBought(Context context, String sku) {
		context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putBoolean(sku, true).commit();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		boolean paid = store.getBoolean(sku, false);
		listener.onIabPurchaseFinished(new IabResult(paid), paid ? new Purchase(sku) : null);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(true), new Inventory(store.getAll().keySet()));
	}
}

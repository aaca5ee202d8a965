/* Stand-in for the Play in-app billing helper (IabHelper): there is no store, so it answers unpaid.
 * Only a test's own setTestPurchase(sku) call makes a SKU owned. Listeners run on the main thread. */
package com.example.com.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase purchase); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inventory); }

	static final int OK = 0, USER_CANCELED = 1;
	static String ownedSku;

	final Handler handler = new Handler(Looper.getMainLooper());
	boolean async;

	/** Test hook: from now on the user owns sku (null: owns nothing). */
	public static void setTestPurchase(String sku) { ownedSku = sku; }

	public IabHelper(Context context, String base64PublicKey) {}

	public void startSetup(OnIabSetupFinishedListener listener) {
		handler.post(() -> listener.onIabSetupFinished(new IabResult(OK)));
	}

	public void dispose() { handler.removeCallbacksAndMessages(null); }

	/** No store activity is ever started, so no result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		startAsync();
		// Buying the owned SKU succeeds here; Play answers ITEM_ALREADY_OWNED (7) for an owned
		// item.
		boolean paid = sku.equals(ownedSku);
		handler.post(() -> {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(paid ? OK : USER_CANCELED), paid ? new Purchase(sku) : null);
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		startAsync();
		Inventory inventory = new Inventory(ownedSku);
		handler.post(() -> {
			flagEndAsync();
			listener.onQueryInventoryFinished(new IabResult(OK), inventory);
		});
	}

	void startAsync() {
		if (async) throw new IllegalStateException("Another billing operation is in progress");
		async = true;
	}

	public void flagEndAsync() { async = false; }
}

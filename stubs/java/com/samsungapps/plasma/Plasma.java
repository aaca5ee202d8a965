/* Stand-in for Samsung Apps in-app purchase (Plasma): there is no store, so it answers unpaid.
 * The item list is only what a test's setTestItems call gave it, and only a test's setTestPurchase(itemId)
 * call makes an item bought. Listener callbacks run on the main thread. */
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

public class Plasma {
	static final int SUCCEEDED = 0, CANCELED = 100;
	static final ArrayList<ItemInformation> items = new ArrayList<>();
	static String boughtItemId;

	final Handler handler = new Handler(Looper.getMainLooper());
	PlasmaListener listener;

	/** Test hook: the items the store offers. */
	public static void setTestItems(ItemInformation... list) {
		items.clear();
		items.addAll(Arrays.asList(list));
	}

	/** Test hook: from now on itemId is paid for when bought, and listed as purchased (null: nothing). */
	public static void setTestPurchase(String itemId) { boughtItemId = itemId; }

	public Plasma(String itemGroupId, Activity activity) {}

	public void setPlasmaListener(PlasmaListener listener) { this.listener = listener; }

	/** start and end are 1-based and inclusive. */
	public boolean requestItemInformationList(int transactionId, int start, int end) {
		ArrayList<ItemInformation> list = new ArrayList<>(items.subList(Math.min(start - 1, items.size()), Math.min(end, items.size())));
		handler.post(() -> listener.onItemInformationListReceived(transactionId, SUCCEEDED, list));
		return true;
	}

	public boolean requestPurchaseItem(int transactionId, String itemId) {
		PurchasedItemInformation bought = itemId.equals(boughtItemId) ? purchased(itemId) : null;
		handler.post(() -> listener.onPurchaseItemFinished(transactionId, bought != null ? SUCCEEDED : CANCELED, bought));
		return true;
	}

	public boolean requestPurchasedItemInformationList(int transactionId, int start, int end) {
		ArrayList<PurchasedItemInformation> list = new ArrayList<>();
		if (boughtItemId != null && start <= 1 && end >= 1)
			list.add(purchased(boughtItemId));
		handler.post(() -> listener.onPurchasedItemInformationListReceived(transactionId, SUCCEEDED, list));
		return true;
	}

	static PurchasedItemInformation purchased(String itemId) {
		String name = itemId;
		for (ItemInformation item : items)
			if (item.itemId.equals(itemId))
				name = item.itemName;
		return new PurchasedItemInformation(itemId, name, Long.toString(System.currentTimeMillis()));
	}
}

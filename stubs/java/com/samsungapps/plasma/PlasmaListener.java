/* Stand-in for Samsung Apps in-app purchase's PlasmaListener: the answers to Plasma's requests (status 0 succeeded, 100 cancelled). */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList);
	void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation);
	void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket);
	void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> purchasedItemInformationList);
}

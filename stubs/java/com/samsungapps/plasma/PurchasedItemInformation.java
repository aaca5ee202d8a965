/* Stand-in for Samsung Apps in-app purchase's PurchasedItemInformation: one payment for an item. */
package com.samsungapps.plasma;

public class PurchasedItemInformation {
	final String itemId, itemName, paymentId;

	PurchasedItemInformation(String itemId, String itemName, String paymentId) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.paymentId = paymentId;
	}

	public String getItemId() { return itemId; }
	public String getItemName() { return itemName; }
	public String getPaymentId() { return paymentId; }
}

/* Stand-in for Samsung Apps in-app purchase's ItemInformation: an item the store offers. */
package com.samsungapps.plasma;

public class ItemInformation {
	final String itemId, itemName, currencyUnit;
	final double itemPrice;

	public ItemInformation(String itemId, String itemName, double itemPrice, String currencyUnit) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemPrice = itemPrice;
		this.currencyUnit = currencyUnit;
	}

	public double getItemPrice() { return itemPrice; }
	public String getCurrencyUnit() { return currencyUnit; }
}

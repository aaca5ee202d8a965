/* Stand-in for the Play billing helper's Inventory: the owned SKU, if any. */
package com.example.com.billing;

public class Inventory {
	final String ownedSku;

	public Inventory(String ownedSku) { this.ownedSku = ownedSku; }

	public boolean hasPurchase(String sku) { return sku != null && sku.equals(ownedSku); }
}

/* Stand-in for the Play billing helper's Purchase: the SKU bought. */
package com.example.com.billing;

public class Purchase {
	final String sku;

	public Purchase(String sku) { this.sku = sku; }

	public String getSku() { return sku; }
}

// Stand-in for the in-app billing helper's purchase (no store here): the SKU that was bought.
package com.dalsatia.aquiz.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}
}

// Stand-in for the in-app billing helper's inventory (no store here): the SKUs that are owned.
package com.dalsatia.aquiz.billing;

import java.util.Set;

public class Inventory {

	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = owned;
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}

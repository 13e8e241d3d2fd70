// Stand-in for the in-app billing helper's result (no store here).
package com.dalsatia.aquiz.billing;

public class IabResult {

	private final boolean success;

	IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}

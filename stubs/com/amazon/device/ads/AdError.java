// Stand-in for Amazon's ads SDK (no ad network here): why a load failed.
package com.amazon.device.ads;

public class AdError {

	private final String message;

	AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

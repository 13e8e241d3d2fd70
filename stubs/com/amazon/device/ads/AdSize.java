// Stand-in for Amazon's ads SDK (no ad network here): the banner size that Banner asks for.
package com.amazon.device.ads;

public final class AdSize {

	public static final AdSize SIZE_320x50 = new AdSize();

	private AdSize() {
	}
}

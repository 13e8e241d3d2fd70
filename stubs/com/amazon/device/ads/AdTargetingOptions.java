// Stand-in for Amazon's ads SDK (no ad network here): targeting for a load; Banner sets none.
package com.amazon.device.ads;

public class AdTargetingOptions {
}

// Stand-in for Amazon's ads SDK (no ad network here): what a loaded ad is; the blank ad has nothing.
package com.amazon.device.ads;

public class AdProperties {
}

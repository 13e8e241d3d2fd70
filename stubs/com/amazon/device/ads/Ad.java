// Stand-in for Amazon's ads SDK (no ad network here): the ad that a listener hears about.
package com.amazon.device.ads;

public interface Ad {
}

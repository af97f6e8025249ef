// Stand-in for an ad service's banner size (no ads SDK is served).
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no dimensions, unlike the library's full-width smart banner.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}

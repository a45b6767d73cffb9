// Stand-in for the Google Mobile Ads SDK: banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * These sizes carry no width or height, unlike the SDK's.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
}

// Stand-in for the Facebook Audience Network SDK: every load fails with "No fill"; no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private NativeAdListener adListener;

    /**
     * Context and placement id are unused; the SDK loads ads for that placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.failLater(this, adListener);
    }
}

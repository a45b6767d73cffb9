// Stand-in for the Facebook Audience Network SDK: every load fails with "No fill"; no ad is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * Context and placement id are dropped; the SDK requests ads for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.failLater(this, adListener);
    }

    /** Nothing is loaded, so nothing shows. */
    public boolean show() {
        return false;
    }
}

// Stand-in for the Facebook Audience Network SDK: a banner view whose every load fails with "No fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    /**
     * Placement id and size are dropped; the SDK requests and sizes the banner with them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdError.failLater(this, adListener);
    }
}

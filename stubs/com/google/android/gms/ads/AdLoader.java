// Stand-in for the Google Mobile Ads SDK: a native ad loader whose every load fails with "no fill" (code 3).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(adListener);
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * Context and ad unit id are dropped, though the SDK requests ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** The listener would get a loaded ad; none ever loads here. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}

/*
 * Loads a Facebook native ad in the HEIGHT_100 template by configuring a fresh FacebookNative and
 * forwarding its results, dropping the error message on failure.
 */
package com.otherads;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdView;

/**
 * FacebookNative in the small template, for slots whose callers need no error message.
 */
public class FacebookNativeSmall {

    private Context context;

    public FacebookNativeSmall(Context context) {
        this.context = context;
    }

    public void loadNativeAd(LinearLayout container, String placementId, FacebookAdCallback callback) {
        FacebookNative facebookNative = new FacebookNative(context);
        // Set before loadNativeAd. FacebookNative reads template only when rendering in
        // onAdLoaded, so the value set here is the one used.
        facebookNative.template = NativeAdView.Type.HEIGHT_100;
        facebookNative.loadNativeAd(container, placementId, new FacebookNative.FacebookAdCallback() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailToLoad(String errorMessage) {
                callback.onAdFailToLoad();
            }
        });
    }

    public interface FacebookAdCallback {
        void onAdLoaded();
        void onAdFailToLoad();
    }
}

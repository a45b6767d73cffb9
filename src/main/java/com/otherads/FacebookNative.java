/*
 * Loads one Facebook native ad per loadNativeAd call and renders it with the SDK's stock template
 * into the caller's container, replacing the children only once the ad has loaded. template is
 * package-visible and is read in onAdLoaded, so a caller in this package can change it before
 * loading.
 */
package com.otherads;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Facebook native ad: a loaded ad is rendered into the container, replacing its content.
 */
public class FacebookNative {

    private Context context;
    /**
     * Defaults to HEIGHT_300. FacebookNativeSmall sets HEIGHT_100 before loading.
     */
    NativeAdView.Type template = NativeAdView.Type.HEIGHT_300;

    public FacebookNative(Context context) {
        this.context = context;
    }

    public void loadNativeAd(LinearLayout container, String placementId, FacebookAdCallback callback) {
        NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onAdFailToLoad(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(NativeAdView.render(context, nativeAd, template));
                callback.onAdLoaded();
            }
        });
        nativeAd.loadAd();
    }

    public interface FacebookAdCallback {
        void onAdLoaded();
        void onAdFailToLoad(String errorMessage);
    }
}

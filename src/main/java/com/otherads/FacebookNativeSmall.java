package com.otherads;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Facebook native ad in the small template: a loaded ad replaces the container's content.
 */
public class FacebookNativeSmall {

    private Context context;

    public FacebookNativeSmall(Context context) {
        this.context = context;
    }

    public void loadNativeAd(LinearLayout container, String placementId, FacebookAdCallback callback) {
        NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onAdFailToLoad();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_100));
                callback.onAdLoaded();
            }
        });
        nativeAd.loadAd();
    }

    public interface FacebookAdCallback {
        void onAdLoaded();
        void onAdFailToLoad();
    }
}

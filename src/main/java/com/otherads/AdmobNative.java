/*
 * Loads one AdMob unified native ad per refreshAd call into a container the caller gives. On
 * success, the loader callback builds an ad view holding only a headline TextView, registers the
 * ad on it and swaps it in for the container's children. On failure, the integer error code
 * reaches the callback as a string. The container keeps its old content until an ad arrives.
 */
package com.otherads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * AdMob native ad: a loaded ad replaces the container's content.
 */
public class AdmobNative {

    private Activity activity;

    public AdmobNative(Activity activity) {
        this.activity = activity;
    }

    public void refreshAd(String unitId, LinearLayout container, AdmobCallback callback) {
        AdLoader adLoader = new AdLoader.Builder(activity, unitId)
                .forUnifiedNativeAd(ad -> {
                    UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(ad.getHeadline());
                    adView.addView(headline);
                    // The headline view is set before setNativeAd, so the SDK knows which child
                    // shows the headline when the ad is registered.
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(ad);
                    container.removeAllViews();
                    container.addView(adView);
                    callback.onAdLoaded();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        callback.onAdFailToLoad(String.valueOf(i));
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public interface AdmobCallback {
        void onAdLoaded();
        void onAdFailToLoad(String eCode);
    }
}

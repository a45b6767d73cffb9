/*
 * Wraps one AdMob interstitial per instance and reports its life cycle to an AdCloseListener. init
 * starts the SDK, configures the ad, attaches the listener and starts loading, and the listener
 * shows the ad as soon as it loads. Calling init again replaces the stored ad.
 */
package com.otherads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * One AdMob interstitial per instance: init loads it and shows it as soon as it has loaded.
 */
public class AdmobInter {

    private InterstitialAd interstitialAd;

    public void init(Context context, String appId, String adUnitId, AdCloseListener adCloseListener) {
        MobileAds.initialize(context, appId);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // onAdShow fires before show() is called, as in AdmobInterExit.
                adCloseListener.onAdShow();
                // Because the ad is shown from onAdLoaded, it appears whenever loading finishes,
                // and callers have no separate show step.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adCloseListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load never reaches onAdClosed, so a caller waiting for a close must
                // also handle this error code.
                adCloseListener.onAdFailToLoad(i);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public interface AdCloseListener {
        void onAdClosed();
        void onAdShow();
        void onAdFailToLoad(int errorCode);
    }
}

/*
 * Loads a Facebook interstitial and shows it the moment it loads, reporting display, dismissal and
 * errors to an AdCloseListener. Each showAds call replaces the stored ad with a new one for the
 * given placement.
 */
package com.otherads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook interstitial: showAds loads one and shows it as soon as it has loaded.
 */
public class FBInter {

    private InterstitialAd interstitialAd;

    public void showAds(Context context, String placementId, AdCloseListener adCloseListener) {
        interstitialAd = new InterstitialAd(context, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adCloseListener.onAdShow();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adCloseListener.onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // For this wrapper, onAdFailToLoad receives the SDK's error message rather than a
                // numeric code.
                adCloseListener.onAdFailToLoad(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // onAdShow is not called here. It waits for onInterstitialDisplayed, after the ad
                // is on screen.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }

    public interface AdCloseListener {
        void onAdClosed();
        void onAdShow();
        void onAdFailToLoad(String errorMessage);
    }
}

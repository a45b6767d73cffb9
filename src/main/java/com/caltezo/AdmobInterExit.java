/*
 * Keeps one process-wide interstitial that is loaded ahead of time and shown only if it is already
 * loaded. init creates the ad and starts the first load. showInterstitialAd either shows the ad or
 * fails at once. Closing an ad triggers the next load, so each show is normally followed by a
 * fresh preload.
 */
package com.caltezo;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobInterExit {

    private InterstitialAd interstitialAd;
    private AdCloseListener adCloseListener;
    private static AdmobInterExit shareInstance;

    public static AdmobInterExit getShareInstance() {
        // Created lazily on the first call; the null check has no locking.
        if (shareInstance == null)
            shareInstance = new AdmobInterExit();
        return shareInstance;
    }

    public void init(Context context, String appId, String adUnitId){
        MobileAds.initialize(context, appId);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(adCloseListener != null){
                    adCloseListener.onAdClosed();
                }
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // adCloseListener still holds the caller of the last shown ad, so a failed preload
                // after a close reaches that caller; before any show it is null and failures are
                // dropped.
                if(adCloseListener != null){
                    adCloseListener.onAdFailToLoad(i);
                }
            }
        });
        loadInterstitialAd();
    }

    public void showInterstitialAd(AdCloseListener adListener){
        // With no loaded ad, the caller gets onAdFailToLoad(4) synchronously and its listener is
        // not stored; a new ad is requested for the next call.
        if (!canShowInterstitialAd()){
            adListener.onAdFailToLoad(4);
            loadInterstitialAd();
        }
        else {
            // Stored before show() so that the close and failure events of this ad reach this
            // caller.
            adCloseListener = adListener;
            adListener.onAdShow();
            interstitialAd.show();
        }


    }

    private boolean canShowInterstitialAd(){
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    private void loadInterstitialAd(){
        // Skips while a request is in flight or an ad is waiting, so repeated calls never stack
        // requests. Before init the ad is null and nothing happens, so showInterstitialAd then
        // always fails with code 4.
        if(interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public interface AdCloseListener{
        void onAdClosed();
        void onAdShow();
        void onAdFailToLoad(int errorCode);
    }
}

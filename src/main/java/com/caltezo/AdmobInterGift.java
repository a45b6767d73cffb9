/*
 * Uses the same preloaded single-interstitial setup as the exit variant, except that a show
 * request that finds no ad ready waits for one. showInterstitialAd starts a load if none is
 * running, then checks again after four seconds. It either shows the ad or reports failure code 4
 * to the caller. Closing an ad triggers the next preload.
 */
package com.caltezo;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobInterGift {

    private InterstitialAd interstitialAd;
    private AdCloseListener adCloseListener;
    private static AdmobInterGift shareInstance;
    private boolean isReload = false;

    public static AdmobInterGift getShareInstance() {
        if (shareInstance == null)
            shareInstance = new AdmobInterGift();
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
                if(adCloseListener != null){
                    adCloseListener.onAdFailToLoad(i);
                }
            }
        });
        loadInterstitialAd();
    }

    public void showInterstitialAd(AdCloseListener adListener){
        if (!canShowInterstitialAd()){
            // give the ad a few more seconds to finish loading
            loadInterstitialAd();
            // The new Handler binds to the calling thread's Looper, so this method must be called
            // from a thread that has one; the check runs on that thread 4000 ms later.
            new Handler().postDelayed(() -> {
                // The caller's listener is stored only if the ad shows. A load failure during the
                // wait goes to the previous listener, or nowhere, and this caller learns of it
                // only from code 4 after the delay.
                if(canShowInterstitialAd()){
                    isReload = false;
                    adCloseListener = adListener;
                    adListener.onAdShow();
                    interstitialAd.show();
                }else
                    adListener.onAdFailToLoad(4);
            }, 4000);
        }
        else {
            isReload = false;
            adCloseListener = adListener;
            adListener.onAdShow();
            interstitialAd.show();
        }


    }

    private boolean canShowInterstitialAd(){
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    private void loadInterstitialAd(){
        // Does nothing while a load is pending or an ad is ready, so the waiting path never adds a
        // duplicate request.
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

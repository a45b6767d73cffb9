/*
 * Thin adapter over AdmobNative. Each refreshAd creates a fresh AdmobNative on the same activity
 * and forwards its results to a callback whose failure method takes no argument.
 */
package com.otherads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * AdmobNative for small slots, whose callers need no error code.
 */
public class AdmobNativeSmall {

    private Activity activity;

    public AdmobNativeSmall(Activity activity) {
        this.activity = activity;
    }

    public void refreshAd(String unitId, LinearLayout container, AdmobCallback callback) {
        new AdmobNative(activity).refreshAd(unitId, container, new AdmobNative.AdmobCallback() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailToLoad(String eCode) {
                // The string error code is dropped here.
                callback.onAdFailToLoad();
            }
        });
    }

    public interface AdmobCallback {
        void onAdLoaded();
        void onAdFailToLoad();
    }
}

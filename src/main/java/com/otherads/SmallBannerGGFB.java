/*
 * Fills a container with a banner, trying AdMob first and falling back to Facebook only after
 * AdMob reports a failed load. Both paths follow the same pattern: build the ad view in the size
 * type selects, attach a listener, load, and only on success clear the container and add the view,
 * so the old content stays while loading. The callback hears either onLoaded or, once both
 * networks fail, onFailToLoad with Facebook's message. The AdMob error code is not passed on.
 */
package com.otherads;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner that tries AdMob first and Facebook when AdMob fails. type 1 is the small banner, any
 * other value the large one. onLoaded names the network that filled it ("admob" or "facebook").
 */
public class SmallBannerGGFB {

    public void show(Context context, String admobId, String fbId, LinearLayout container, int type, BannerCallback callback) {
        AdView adView = new AdView(context);
        adView.setAdSize(type == 1 ? AdSize.BANNER : AdSize.LARGE_BANNER);
        adView.setAdUnitId(admobId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.removeAllViews();
                container.addView(adView);
                callback.onLoaded("admob");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Facebook is tried only from here, so a successful AdMob load never creates a
                // Facebook view.
                showFacebook(context, fbId, container, type, callback);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void showFacebook(Context context, String fbId, LinearLayout container, int type, BannerCallback callback) {
        // The same type rule applies: 1 gives BANNER_HEIGHT_50 and any other value gives
        // BANNER_HEIGHT_90.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbId,
                type == 1 ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                callback.onFailToLoad(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(adView);
                callback.onLoaded("facebook");
            }
        });
        adView.loadAd();
    }

    public interface BannerCallback {
        void onLoaded(String network);
        void onFailToLoad(String errorMessage);
    }
}

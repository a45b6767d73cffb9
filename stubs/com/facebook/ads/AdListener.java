// Stand-in for the Facebook Audience Network SDK: ad load callbacks.
package com.facebook.ads;

/**
 * Lacks the SDK's onAdClicked and onLoggingImpression callbacks.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}

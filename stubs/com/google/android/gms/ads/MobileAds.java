// Stand-in for the Google Mobile Ads SDK: initialisation records nothing, as no ad network is reachable.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}

// Stand-in for the Facebook Audience Network SDK: the template view a loaded native ad is rendered into.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class NativeAdView extends RelativeLayout {
    public enum Type { HEIGHT_100, HEIGHT_300 }

    private NativeAdView(Context context) {
        super(context);
    }

    public static View render(Context context, NativeAd ad, Type type) {
        // Returns an empty view, ignoring the ad and type that the SDK renders into its template.
        return new NativeAdView(context);
    }
}

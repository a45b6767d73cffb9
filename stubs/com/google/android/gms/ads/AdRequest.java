// Stand-in for the Google Mobile Ads SDK: an ad request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Posts the "no fill" failure on the main looper, as a device without network gets it. */
    static void failLater(AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }
}

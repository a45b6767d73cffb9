// Stand-in for the Facebook Audience Network SDK: native ad callbacks.
package com.facebook.ads;

/**
 * Empty here; the SDK's interface also declares onMediaDownloaded.
 */
public interface NativeAdListener extends AdListener {
}

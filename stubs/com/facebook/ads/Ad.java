// Stand-in for the Facebook Audience Network SDK: any ad unit.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}

// Stand-in for a loaded AppLovin ad.
package com.applovin.sdk;

public interface AppLovinAd {
    boolean isVideoAd();

    String getZoneId();
}

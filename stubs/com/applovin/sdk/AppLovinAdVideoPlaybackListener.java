// Stand-in for AppLovin's video callbacks: a(ad) began, a(ad, percent, fullyWatched) ended.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void a(AppLovinAd ad);

    void a(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}

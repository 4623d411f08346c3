// Stand-in for AppLovin's load callbacks: a(ad) loaded, a(code) failed.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void a(AppLovinAd ad);

    void a(int errorCode);
}

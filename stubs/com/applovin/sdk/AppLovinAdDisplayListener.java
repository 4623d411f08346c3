// Stand-in for AppLovin's display callbacks: a(ad) displayed, b(ad) hidden.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void a(AppLovinAd ad);

    void b(AppLovinAd ad);
}

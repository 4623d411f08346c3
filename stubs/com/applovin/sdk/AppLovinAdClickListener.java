// Stand-in for AppLovin's click callback.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void a(AppLovinAd ad);
}

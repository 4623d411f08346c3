package com.pelderix.ads;

/**
 * The AdProviderListener under the name the AppLovin interstitial provider takes.
 */
public interface AppLovinInterstitialListener extends AdProviderListener {
}

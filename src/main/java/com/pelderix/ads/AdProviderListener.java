/*
 * Callbacks through which an AdProvider reports a load, a failure with its code, a display, a
 * click and a close.
 */
package com.pelderix.ads;

/**
 * Results of an AdProvider.
 */
public interface AdProviderListener {
    void onAdLoaded(AdProvider provider);

    void onAdFailed(AdProvider provider, String code);

    void onAdShown(AdProvider provider);

    void onAdClicked();

    void onAdClosed();
}

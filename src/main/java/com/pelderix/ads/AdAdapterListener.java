package com.pelderix.ads;

import android.app.Activity;

/**
 * Results of an AdAdapter, each with the network's zone or placement id.
 */
public interface AdAdapterListener {
    void onAdLoaded(Activity activity, AdAdapter adapter, String id);

    void onAdFailed(Activity activity, AdAdapter adapter, String code, String id);

    void onAdClicked(Activity activity, AdAdapter adapter, String id);

    /**
     * Unlike the other callbacks, close carries no adapter.
     */
    void onAdClosed(Activity activity, String id);
}

// Stand-in for the AdColony SDK entry point: fills an interstitial request for a non-empty zone, reports not-filled for an empty one.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdColony {
    // Ads shown, in order.
    public static final List<AdColonyInterstitial> shown = new ArrayList<>();

    private AdColony() {
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        // Always true here; AdColony gives false until configured.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        });
        return true;
    }
}

// Stand-in for AppLovin's ad service: serves a video ad for a non-empty zone, fails with no-fill (204) for an empty one.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.impl.sdk.AppLovinAdImpl;

import java.util.HashMap;
import java.util.Map;

public class AppLovinAdService {
    public static final int NO_FILL = 204;
    // What the ad server answers for a zone (the ad's response document); "" when not set.
    public static final Map<String, String> responses = new HashMap<>();

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(zoneId)) {
                    listener.a(NO_FILL);
                } else {
                    String response = responses.get(zoneId);
                    listener.a(new AppLovinAdImpl(zoneId, response == null ? "" : response));
                }
            }
        });
    }
}

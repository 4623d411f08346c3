// Stand-in for the mediation SDK's banner event tracker (reports to the ad service): keeps each event it is given.
package com.pelderix.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BannerEventTracker {
    public static final List<String> events = new ArrayList<>();

    private BannerEventTracker() {
    }

    public static synchronized void trackEvent(Context context, AdRequestParams params, String type, String event) {
        events.add(type + "/" + event + " " + params.getAdId() + " " + params.getHeight() + "x" + params.getRatio());
    }
}

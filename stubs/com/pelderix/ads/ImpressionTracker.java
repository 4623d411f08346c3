// Stand-in for the mediation SDK's impression tracker (posts to the ad service's path): keeps each report it is given.
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ImpressionTracker {
    public static final List<String> reports = new ArrayList<>();

    private ImpressionTracker() {
    }

    public static synchronized void track(Context context, JSONObject body, String path, String productId, String adType, String placementId) {
        reports.add(path + " " + adType + " " + placementId + " " + productId);
    }
}

// Stand-in for the mediation SDK's load/click tracker (reports to the ad service): keeps each report it is given.
package com.pelderix.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();
    public final List<String> loads = new ArrayList<>();
    public final List<String> clicks = new ArrayList<>();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackLoad(Context context, String adType, Object[] args) {
        loads.add(adType + " " + Arrays.toString(args));
    }

    public synchronized void trackClick(Context context, String adType, String zoneId, Object extra, Object ad) {
        clicks.add(adType + " " + zoneId + " " + extra);
    }
}

package com.dalnevan.ads.sdk.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * Counts each kind of SDK statistic (1: push notification posted) and reports the running count.
 */
public class StatsReporter {
    public static void report(Context context, int type) {
        EventTracker.init(context);
        // Each type has its own counter key, e.g. cdts_stats_1; the first report sends count 1.
        int count = PrefsUtil.getInt(context, "cdts_stats_" + type, 0) + 1;
        PrefsUtil.putInt(context, "cdts_stats_" + type, count);
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("count", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.logEventWithParams("sdk_stats", params);
    }
}

/*
 * Sends each named event, with optional parameters, to both analytics services after first writing
 * it to the SDK log. Until init stores a context, events reach only the log. reportSession turns a
 * stored start timestamp into elapsed seconds.
 */
package com.dalnevan.ads.sdk.config;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Sends the SDK's events to Firebase Analytics and Facebook's AppEventsLogger. Holds the
 * application context given at the SDK's start.
 */
public class EventTracker {
    private static Context appContext;

    public static void init(Context context) {
        // Stores the application context, so an Activity passed in is not held by this static
        // field.
        appContext = context.getApplicationContext();
    }

    public static void logEvent(String name) {
        logEventWithParams(name, null);
    }

    public static void logEventWithParams(String name, JSONObject params) {
        // Logged before the context check, so events sent before init still show in the log.
        SdkBootstrap.logPair("event", name + (params == null ? "" : " " + params));
        if (appContext == null) {
            return;
        }
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as a string through optString, so numbers arrive as text.
                bundle.putString(key, params.optString(key));
            }
        }
        FirebaseAnalytics.getInstance(appContext).logEvent(name, bundle);
        AppEventsLogger.newLogger(appContext).logEvent(name);
    }

    /**
     * Reports the session since the last start, in seconds.
     */
    public static void reportSession(Context context) {
        init(context);
        // With no stored start_time the default is now, giving 0 seconds; a start 90,500 ms ago
        // gives 90, because integer division truncates.
        long start = PrefsUtil.getLong(context, "start_time", System.currentTimeMillis());
        JSONObject params = new JSONObject();
        try {
            params.put("seconds", (System.currentTimeMillis() - start) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logEventWithParams("session", params);
    }
}

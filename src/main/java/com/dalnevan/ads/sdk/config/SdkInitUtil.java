package com.dalnevan.ads.sdk.config;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's start: networks, ids and the inner loop for the application, then config, events,
 * shortcut and the exit ad for the given context.
 */
public class SdkInitUtil {
    public static void init(Context context) {
        // The tracker gets the context before the networks start, so their events are sent.
        EventTracker.init(context);
        SdkBootstrap.initAds((Application) context.getApplicationContext());
        SdkBootstrap.startSdk(context);
    }
}

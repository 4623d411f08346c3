package com.bramerel.editor.camera.picture.lomo.utils;

import android.content.Context;

import com.bramerel.editor.camera.picture.lomo.application.MainApplication;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends a named event to Firebase and Facebook analytics through the application context.
 */
public class Analytics {

    public static void logEvent(String event) {
        Context context = MainApplication.getInstance();
        // Events sent before the application instance exists are dropped, not queued.
        if (context == null) {
            return;
        }
        // A null bundle sends the event with its name only.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
        AppEventsLogger.newLogger(context).logEvent(event);
    }
}

// Stand-in for Facebook's AppEventsLogger: keeps every event logged and each app activation.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Events and activations are only counted in memory here, never sent.
 */
public class AppEventsLogger {
    public static final List<String> EVENTS = new ArrayList<>();
    public static int activations;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Context context) {
        activations++;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        synchronized (EVENTS) {
            EVENTS.add(eventName);
        }
    }
}

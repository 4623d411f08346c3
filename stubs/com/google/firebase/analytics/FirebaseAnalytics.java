// Stand-in for Firebase Analytics: keeps every event it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> EVENTS = new ArrayList<>();
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Events are only kept in EVENTS, never sent.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (EVENTS) {
            EVENTS.add(new Pair<>(name, params));
        }
    }
}

/*
 * Sends messages to Android's log under one fixed tag, at info, error or debug level.
 */
package com.pelderix.ads;

import android.util.Log;

/**
 * The adapters' log, under the mediation SDK's tag.
 */
public final class Logger {
    private static final String TAG = "adt_ads";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Logs at error level, with the throwable's stack trace.
     */
    public static void log(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}

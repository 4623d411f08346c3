/*
 * Thin wrappers over SharedPreferences; each one opens the file through the application context,
 * so any Context works. Only the int accessors accept another file name; the long, boolean and
 * string ones always use the default file. Writes use apply, which updates the in-memory value at
 * once and saves to disk in the background.
 */
package com.dalnevan.ads.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences; the calls without a file name use "cdts_ad_sdk".
 */
public class PrefsUtil {
    private static final String DEFAULT_NAME = "cdts_ad_sdk";

    private static SharedPreferences prefs(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        // Delegates to the four-argument form with DEFAULT_NAME; putInt chains the same way.
        return getInt(context, key, def, DEFAULT_NAME);
    }

    public static int getInt(Context context, String key, int def, String name) {
        return prefs(context, name).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, key, value, DEFAULT_NAME);
    }

    public static void putInt(Context context, String key, int value, String name) {
        // apply returns without waiting for the disk write, yet a get straight after it already
        // sees the new value.
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context, DEFAULT_NAME).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context, DEFAULT_NAME).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context, DEFAULT_NAME).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, DEFAULT_NAME).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context, DEFAULT_NAME).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, DEFAULT_NAME).edit().putString(key, value).apply();
    }
}

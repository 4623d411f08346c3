/*
 * Logs any arguments as one bracketed array string under a fixed tag, but only while enabled is
 * true.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

import android.util.Log;

import java.util.Arrays;

public class DebugLog {

    private static boolean enabled;

    public static void log(Object...args) {
        if (enabled) {
            Log.i("ts_editor", Arrays.toString(args));
        }
    }

}

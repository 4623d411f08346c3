/*
 * Reads the app's display label and version code from the PackageManager; the version code falls
 * back to 0 when the app's own package info cannot be found.
 */
package com.dalnevan.ads.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

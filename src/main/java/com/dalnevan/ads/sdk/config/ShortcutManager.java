/*
 * Builds a launch intent for the given activity, wraps it in a shortcut-install broadcast with the
 * app's label and the given icon, and sends it.
 */
package com.dalnevan.ads.sdk.config;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the launcher, by its install-shortcut broadcast, for a home-screen shortcut to an activity.
 */
public class ShortcutManager {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static void create(Context context, int iconResId, Class<?> activityClass) {
        Intent launch = new Intent(context, activityClass);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the activity the same way
        // the launcher icon does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppInfoUtil.getAppName(context));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconResId));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Asks the launcher not to add a second copy when the shortcut already exists.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}

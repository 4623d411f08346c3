/*
 * Each public lookup fixes one resource type and delegates to find, which resolves the name at
 * runtime rather than at compile time.
 */
package com.dalnevan.ads.sdk.config;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK needs no R class.
 */
public class ResourceUtil {
    private static int find(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found; a name lookup is also slower than reading a compiled id field.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getStringResId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getDrawableResId(Context context, String name) {
        return find(context, name, "drawable");
    }
}

// Stand-in for the Facebook SDK core: keeps whether it was started and the app id it was given.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static boolean initialized;
    public static String applicationId;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}

// Stand-in for AdMob's MobileAds: keeps the application id it was started with.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;

    /**
     * Only stores the id, while AdMob's call also starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}

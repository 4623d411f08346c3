// Stand-in for the mediation SDK's device helper.
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceStatus {
    private DeviceStatus() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

/*
 * Converts dp to pixels and builds a one-line device description from the display metrics.
 */
package com.dalnevan.ads.sdk.config;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5, where truncation alone would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Device model, Android version and screen size, e.g. "Pixel|35|1080x2400@2.625".
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + dm.widthPixels + "x" + dm.heightPixels
                + "@" + dm.density;
    }
}

// Stand-in for the mediation SDK's entry point: init with an app key, and the UI-thread runner.
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdtAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static String appKey;

    private AdtAds() {
    }

    public static void init(Context context, final String appKey, final Callback callback) {
        final boolean ok = !TextUtils.isEmpty(appKey);
        if (ok) {
            AdtAds.appKey = appKey;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError("empty appKey");
                }
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}

package com.dalnevan.ads.sdk.manager;

import android.content.Context;

import com.dalnevan.ads.sdk.callback.AdLifecycle;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

/**
 * The pause ad: the native ad ExitAdPreloader keeps ready, shown on request, with the attached
 * lifecycle listener told when it shows.
 */
public class PauseAdManager {
    /**
     * volatile so a listener attached on one thread is seen by showPauseAd on another.
     */
    private static volatile AdLifecycle listener;

    public static void attach(AdLifecycle adLifecycle) {
        listener = adLifecycle;
    }

    public static void showPauseAd(Context context) {
        if (!ExitAdPreloader.isReady()) {
            SdkBootstrap.logString("pause ad not ready");
            return;
        }
        String[] sources = {"facebook", "admob", "adt"};
        int source = ExitAdPreloader.getReadySource();
        // Source 0 is facebook, 1 admob, 2 adt; any other index gives an empty label.
        NativeAdPresenter.present(context, source >= 0 && source < sources.length ? sources[source] : "");
        // Read once into a local so a concurrent attach cannot change it between the check and the
        // call.
        AdLifecycle current = listener;
        if (current != null) {
            current.show(context);
        }
    }
}

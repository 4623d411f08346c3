// Stand-in for the mediation SDK's interstitial: loads with a placement id, fails with no-fill ("2001") without one; show reports closed.
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean ready;
    private int shownCount;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        final boolean fill = !TextUtils.isEmpty(placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onADReady();
                } else {
                    listener.onADFail("2001");
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public int getShownCount() {
        return shownCount;
    }

    public void show(Context context) {
        if (!ready) {
            return;
        }
        ready = false;
        shownCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClose();
                }
            }
        });
    }
}

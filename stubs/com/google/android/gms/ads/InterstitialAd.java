// Stand-in for AdMob's interstitial: loads with a unit id, fails with no-fill without one; show reports opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A missing unit id gives NO_FILL here, while the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = !TextUtils.isEmpty(adUnitId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getShownCount() {
        return shownCount;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shownCount++;
        // Opened and closed are reported in one posted task; no ad is displayed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }
}

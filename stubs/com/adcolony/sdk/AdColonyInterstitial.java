// Stand-in for a filled AdColony interstitial: show opens it and closes it when the play time is over; click reports a tap while it plays.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    public static final long PLAY_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;
    private boolean playing;
    private boolean destroyed;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    // An ad plays once; afterwards (or once destroyed) it is expired.
    public boolean isExpired() {
        return shown || destroyed;
    }

    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        playing = true;
        AdColony.shown.add(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = false;
                listener.onClosed(AdColonyInterstitial.this);
            }
        }, PLAY_MILLIS);
        return true;
    }

    public void click() {
        if (playing) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClicked(AdColonyInterstitial.this);
                }
            });
        }
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}

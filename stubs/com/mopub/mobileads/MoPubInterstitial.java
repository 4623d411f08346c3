// Stand-in for MoPub's interstitial: loads for a non-empty ad unit (NO_FILL for an empty one); show reports shown, then dismissed after the play time.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MoPubInterstitial {
    /**
     * Callback d fires this long after show by itself; no ad is drawn or closed by a user.
     */
    public static final long PLAY_MILLIS = 1000;
    // Interstitials shown, in order.
    public static final List<MoPubInterstitial> shown = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean playing;
    private boolean destroyed;

    // a: loaded, b: shown, c: clicked, d: dismissed.
    public interface InterstitialAdListener {
        void a(MoPubInterstitial ad);

        void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode);

        void b(MoPubInterstitial ad);

        void c(MoPubInterstitial ad);

        void d(MoPubInterstitial ad);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                } else {
                    ready = true;
                    listener.a(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public boolean show() {
        if (!isReady()) {
            return false;
        }
        ready = false;
        playing = true;
        // shown is a stub-only record of each successful show.
        shown.add(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.b(MoPubInterstitial.this);
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = false;
                listener.d(MoPubInterstitial.this);
            }
        }, PLAY_MILLIS);
        return true;
    }

    /**
     * A stub-only hook to fire callback c, and only while playing.
     */
    public void click() {
        if (playing) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.c(MoPubInterstitial.this);
                }
            });
        }
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}

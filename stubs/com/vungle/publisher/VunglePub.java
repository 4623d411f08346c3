// Stand-in for Vungle's publisher SDK: loads a placement when its id is non-empty (no fill for an empty one); playAd starts it and ends it after the play time.
package com.vungle.publisher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    public static final long PLAY_MILLIS = 1000;
    public static final String NO_FILL = "No fill";
    private static final VunglePub INSTANCE = new VunglePub();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> playable = new HashSet<>();
    // Placements played, in order.
    public final List<String> played = new ArrayList<>();
    private String playing;
    private boolean clicked;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void addEventListeners(VungleAdEventListener... added) {
        for (VungleAdEventListener l : added) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeEventListeners(VungleAdEventListener... removed) {
        for (VungleAdEventListener l : removed) {
            listeners.remove(l);
        }
    }

    public List<VungleAdEventListener> getEventListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Unlike Vungle's SDK, which downloads the ad first, this stub marks the placement playable on
     * the next main-thread turn without any request.
     */
    public void loadAd(final String placementId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    for (VungleAdEventListener l : getEventListeners()) {
                        l.onUnableToPlayAd(placementId, NO_FILL);
                    }
                    return;
                }
                playable.add(placementId);
                for (VungleAdEventListener l : getEventListeners()) {
                    l.onAdAvailabilityUpdate(placementId, true);
                }
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void playAd(final String placementId, Object adConfig) {
        if (!playable.remove(placementId)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (VungleAdEventListener l : getEventListeners()) {
                        l.onUnableToPlayAd(placementId, "Ad not playable");
                    }
                }
            });
            return;
        }
        played.add(placementId);
        playing = placementId;
        clicked = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener l : getEventListeners()) {
                    l.onAdStart(placementId);
                }
            }
        });
        // The stub always ends the ad after the fixed PLAY_MILLIS and always reports a successful
        // view, unlike a real ad, whose length and outcome depend on the viewer.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = null;
                for (VungleAdEventListener l : getEventListeners()) {
                    l.onAdEnd(placementId, true, clicked);
                }
            }
        }, PLAY_MILLIS);
    }

    // A tap on the call-to-action of the playing ad.
    public void click() {
        if (playing != null) {
            clicked = true;
        }
    }
}

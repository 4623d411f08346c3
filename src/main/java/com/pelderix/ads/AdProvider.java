package com.pelderix.ads;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the context-bound network providers; results go to the listener given at construction.
 */
public abstract class AdProvider {
    /**
     * Final, so results always go to the listener given at construction.
     */
    protected final AdProviderListener listener;
    /**
     * Starts false; a subclass can use compareAndSet to allow only one load at a time.
     */
    protected final AtomicBoolean loading = new AtomicBoolean(false);

    public AdProvider(AdProviderListener listener) {
        this.listener = listener;
    }

    public abstract String getAdType();

    public abstract void loadAd(Context context);

    public abstract void showAd(Context context);

    public abstract boolean isAdReady();

    public void destroyAd() {
    }

    public void hideDanmaku() {
    }
}

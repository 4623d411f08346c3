package com.pelderix.ads;

/**
 * Network start-up state set by the mediation host.
 */
public final class AppState {
    /**
     * Volatile, so a write from one thread is seen by readers on other threads.
     */
    public static volatile boolean vungleInitialized;

    private AppState() {
    }
}

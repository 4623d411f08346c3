/*
 * Wraps a MoPubInterstitial behind the AdProvider contract and forwards its events to the
 * inherited listener. The constructor builds the interstitial and registers a callback object.
 * loadAd then clears the loading flag and starts the load on the UI thread. showAd checks
 * isAdReady before calling show, and destroyAd releases the interstitial. Each public method also
 * advances the shared static counters stateIndex and stateCounter, so their values depend on the
 * order of calls across all instances.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitialAd extends AdProvider {
    // Counters updated on every call; their parity picks branches that deliberately throw.
    static int stateIndex;
    /**
     * Being static, both counters start at 0 and 1 for the whole process, not per instance, and
     * every instance's calls keep advancing the same pair.
     */
    static int stateCounter = 1;
    /**
     * Created once in the constructor and never reassigned here, so later null checks only matter
     * if construction left it null.
     */
    private MoPubInterstitial interstitial;

    public MopubInterstitialAd(Activity activity, AdConfig config, String adUnitId, AdProviderListener adListener) {
        super(adListener);
        // The interstitial is bound to the given activity and ad unit id, and the listener is
        // attached before any load can start, so no callback is missed.
        this.interstitial = new MoPubInterstitial(activity, adUnitId);
        this.interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            // These counters belong to the callback object and are separate from the outer class's
            // counters.
            private static int listenerStateIndex;
            private static int listenerStateCounter = 1;

            public void a(MoPubInterstitial ad) {
                int seed = listenerStateIndex;
                int mask = seed & 113;
                // The mask arithmetic reduces to seed + 113, because (seed | 113) with the shared
                // bits cleared equals seed ^ 113, and adding the shared bits twice restores the
                // sum; from seed 0 this gives 113.
                int next = ((seed | 113) & ~mask) + (mask << 1);
                listenerStateCounter = next % 128;
                // onAdLoaded is forwarded only while the inherited loading flag is false, which
                // loadAd sets just before requesting a load.
                if (!loading.get()) {
                    // This is listenerStateIndex + 39, written straight into the counter.
                    next = listenerStateIndex + 40 - 1;
                    listenerStateCounter = next % 128;
                    listener.onAdLoaded(MopubInterstitialAd.this);
                    seed = listenerStateIndex;
                    mask = seed & 57;
                    int mixed = -(-(seed ^ 57 | mask));
                    next = ((mask | mixed) << 1) - (mixed ^ mask);
                    listenerStateCounter = next % 128;
                }
                seed = listenerStateCounter;
                mask = seed & 107;
                next = ((seed | 107) & ~mask) + (mask << 1);
                listenerStateIndex = next % 128;
                if (next % 2 != 0) {
                    int trap = 62 / 0;
                }
            }

            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                Logger.log("mopub errorCode:" + errorCode.toString());
                // The MoPub error code is only logged; the listener receives the fixed code "2001"
                // whatever the cause.
                listener.onAdFailed(MopubInterstitialAd.this, "2001");
                int next = listenerStateIndex + 30 - 1;
                listenerStateCounter = next % 128;
                if (next % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }

            // This callback forwards a shown event to the listener; its counter updates do not
            // affect that call.
            public void b(MoPubInterstitial ad) {
                int seed = listenerStateIndex;
                int mixed = seed | 91;
                int next = (mixed << 1) - ~-(~(seed & 91) & mixed) - 1;
                listenerStateCounter = next % 128;
                listener.onAdShown(MopubInterstitialAd.this);
                seed = listenerStateIndex;
                next = ((seed ^ 23 | seed & 23) << 1) - ~-(~seed & 23 | seed & ~23) - 1;
                listenerStateCounter = next % 128;
            }

            // Both parity branches forward onAdClicked once, so the click reaches the listener
            // whichever branch runs.
            public void c(MoPubInterstitial ad) {
                int seed = listenerStateIndex;
                int mixed = ((seed | 80) << 1) - (seed ^ 80);
                int next = ((mixed | -1) << 1) - ~mixed;
                listenerStateCounter = next % 128;
                if (next % 2 == 0) {
                    listener.onAdClicked();
                    ((Object) null).hashCode();
                } else {
                    listener.onAdClicked();
                }

                seed = listenerStateCounter;
                // (seed & 103) + (seed | 103) equals seed + 103, since the OR counts shared bits
                // once and the AND adds them back.
                next = (seed & 103) + (seed | 103);
                listenerStateIndex = next % 128;
            }

            // This callback only advances the counters and forwards nothing to the listener.
            public void d(MoPubInterstitial ad) {
                int seed = listenerStateCounter;
                int next = ((seed | 117) << 1) - (seed ^ 117);
                listenerStateIndex = next % 128;
                if (next % 2 != 0) {
                    int trap = 56 / 0;
                }
            }
        });
    }

    @Override
    public String getAdType() {
        int seed = stateIndex;
        int mask = seed & 49;
        // The result feeds only the counter; the method returns the fixed type string "8" in every
        // case.
        int next = ((seed ^ 49 | mask) << 1) - ((seed | 49) & ~mask);
        stateCounter = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return "8";
    }

    @Override
    public void loadAd(Context context) {
        // The flag is reset before the load is posted, so a load callback arriving afterwards
        // passes the check in the listener.
        this.loading.set(false);
        // The load runs later on the UI thread, so loadAd returns before any load starts, and
        // results arrive only through the listener callbacks.
        AdtAds.runOnUiThread(new Runnable() {
            private static int runStateIndex;
            private static int runStateCounter = 1;

            @Override
            public void run() {
                int seed = runStateIndex;
                int left = (seed ^ 37 | seed & 37) << 1;
                int right = -(~seed & 37 | seed & ~37);
                int next = (left ^ right) + ((right & left) << 1);
                runStateCounter = next % 128;
                int parity = next % 2;
                boolean hasInterstitial;
                // Both branches compute the same non-null test on the outer instance's
                // interstitial.
                if (parity == 0) {
                    MoPubInterstitial current = MopubInterstitialAd.this.interstitial;
                    int length = ((Object[]) null).length;
                    hasInterstitial = current != null;
                } else {
                    hasInterstitial = MopubInterstitialAd.this.interstitial != null;
                }
                if (hasInterstitial) {
                    Logger.log("MopubInterstitial start load");
                    MopubInterstitialAd.this.interstitial.load();
                    seed = runStateCounter;
                    int mask = seed & 103;
                    next = ((seed | 103) & ~mask) - ~(mask << 1) - 1;
                    runStateIndex = next % 128;
                    parity = next % 2;
                } else {
                    // With no interstitial there is nothing to load, so failure code "2014" is
                    // reported at once instead of starting a load.
                    listener.onAdFailed(MopubInterstitialAd.this, "2014");
                    seed = runStateIndex;
                    int mask = seed & 119;
                    int mixed = seed ^ 119 | mask;
                    next = (mask & mixed) + (mixed | mask);
                    runStateCounter = next % 128;
                    parity = next % 2;
                }

                seed = runStateIndex;
                // (seed ^ 1) + ((seed & 1) << 1) is seed + 1; for seed 4 that gives 4 + 0 = 5.
                next = (seed ^ 1) + ((seed & 1) << 1);
                runStateCounter = next % 128;
                parity = next % 2;
            }
        });
        int seed = stateCounter;
        // ((seed | 73) << 1) - (seed ^ 73) equals seed + 73; from the initial stateCounter of 1
        // this yields 146 - 72 = 74.
        int next = ((seed | 73) << 1) - (seed ^ 73);
        stateIndex = next % 128;
        if (next % 2 != 0) {
            ((MopubInterstitialAd) null).superHashCode();
        }
    }

    @Override
    public void showAd(Context context) {
        int seed = stateCounter;
        int mask = seed & 113;
        int next = mask - ~(seed ^ 113 | mask) - 1;
        stateIndex = next % 128;
        boolean ready;
        if (next % 2 != 0) {
            // Readiness goes through isAdReady, which itself advances the shared counters before
            // showAd continues.
            ready = this.isAdReady();
            int trap = 29 / 0;
        } else {
            ready = this.isAdReady();
        }

        if (ready) {
            seed = stateCounter;
            next = (seed & 3) + (seed | 3);
            stateIndex = next % 128;

            // Any Throwable from show is caught and reported as failure code "2005", so show
            // errors never propagate to the caller.
            try {
                this.interstitial.show();
                seed = stateIndex;
                next = ((seed | 24) << 1) - (seed ^ 24) - 1;
                stateCounter = next % 128;
            } catch (Throwable e) {
                listener.onAdFailed(this, "2005");
            }
        } else {
            // Showing without a ready ad reports code "2007" and does not call show.
            listener.onAdFailed(this, "2007");
            seed = stateIndex;
            next = (seed ^ 118) + ((seed & 118) << 1) - 1;
            stateCounter = next % 128;
        }

        seed = stateCounter;
        // This reduces to seed + 41, using the same AND-plus-OR identity.
        next = (seed & 41) + (seed | 41);
        stateIndex = next % 128;
    }

    @Override
    public boolean isAdReady() {
        int seed = stateCounter;
        int mask = seed & 25;
        int next = mask - ~-(-(seed ^ 25 | mask)) - 1;
        stateIndex = next % 128;
        boolean ready = false;
        boolean present;
        if (next % 2 != 0) {
            MoPubInterstitial current = this.interstitial;
            int length = ((Object[]) null).length;
            present = current != null;
        } else {
            present = this.interstitial != null;
        }

        // The short-circuit keeps isReady from being called when the interstitial is null;
        // readiness then depends entirely on the MoPub object.
        if (present && this.interstitial.isReady()) {
            seed = stateIndex;
            mask = seed & 29;
            int mixed = seed ^ 29 | mask;
            next = (mask ^ mixed) + ((mixed & mask) << 1);
            stateCounter = next % 128;
            seed = stateIndex;
            mask = seed & 61;
            int left = (seed ^ 61 | mask) << 1;
            int right = -((seed | 61) & ~mask);
            next = (left ^ right) + ((right & left) << 1);
            stateCounter = next % 128;
            ready = true;
        } else {
            seed = stateCounter;
            mask = seed & 117;
            int mixed = seed ^ 117 | mask;
            next = ((mask | mixed) << 1) - (mixed ^ mask);
            stateIndex = next % 128;
        }

        seed = stateCounter;
        // Applies the OR-doubling identity to give stateCounter + 83; the value only updates the
        // counter and does not change the returned readiness.
        next = ((seed | 83) << 1) - (seed ^ 83);
        stateIndex = next % 128;
        return ready;
    }

    @Override
    public void destroyAd() {
        int seed = stateCounter;
        int left = (seed ^ 101 | seed & 101) << 1;
        int right = -(~seed & 101 | seed & ~101);
        int next = ((left | right) << 1) - (right ^ left);
        stateIndex = next % 128;
        boolean present;
        if (next % 2 == 0) {
            present = this.interstitial != null;
        } else {
            MoPubInterstitial current = this.interstitial;
            int length = ((Object[]) null).length;
            present = current != null;
        }

        // destroy is called only on a non-null interstitial, and the field keeps its reference
        // afterwards.
        if (present) {
            this.interstitial.destroy();
            seed = stateIndex;
            int mask = seed & 123;
            next = ((seed | 123) & ~mask) + (mask << 1);
            stateCounter = next % 128;
        }

        seed = stateCounter;
        next = (seed & ~51 | ~seed & 51) - ~((seed & 51) << 1) - 1;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            int trap = 56 / 0;
        }
    }

    private int superHashCode() {
        // Returns the hashCode inherited from AdProvider's chain, skipping any override in this
        // class.
        return super.hashCode();
    }
}

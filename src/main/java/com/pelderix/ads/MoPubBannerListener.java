/*
 * Receives MoPubView banner callbacks and relays them to the caller's listener of the owning
 * MoPubBannerAd, fetched through MoPubBannerAd.getListener each time. A load is logged, forwarded
 * as onADReady and, when a container was given, recorded as two tracking events with the owner's
 * request parameters. A failure is forwarded as code 2001 and logged with the MoPub error code,
 * and a click becomes onADClick. Expand and collapse are only logged.
 */
package com.pelderix.ads;

import android.view.ViewGroup;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

class MoPubBannerListener implements MoPubView.BannerAdListener {
    final MoPubBannerAd owner;
    /**
     * Supplies only the Context for tracking; when it is null, tracking is skipped but the ready
     * callback still fires.
     */
    final ViewGroup container;
    private static int sequence = 0;
    private static int lastSeq = 1;

    MoPubBannerListener(MoPubBannerAd owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerLoaded(MoPubView moPubView) {
        int i = (lastSeq + 48) - 1;
        sequence = i % 128;
        Logger.log("MoPub-onBannerLoaded");
        // The listener is fetched again rather than cached, and a null listener simply skips
        // notification.
        if (MoPubBannerAd.getListener(this.owner) != null) {
            int i2 = lastSeq + 101;
            sequence = i2 % 128;
            MoPubBannerAd.getListener(this.owner).onADReady();
            int i4 = (lastSeq + 18) - 1;
            sequence = i4 % 128;
        }
        // Both tracking events reuse the owner's requestInfo as filled by its latest loadAndShow.
        if (this.container != null) {
            int i6 = (sequence + 107) - 2;
            lastSeq = i6 % 128;
            BannerEventTracker.trackEvent(this.container.getContext(), MoPubBannerAd.getRequestParams(this.owner), "0", "4");
            BannerEventTracker.trackEvent(this.container.getContext(), MoPubBannerAd.getRequestParams(this.owner), "8", "2");
            int i8 = (lastSeq + 88) - 1;
            sequence = i8 % 128;
        }
        int i9 = lastSeq + 27;
        sequence = i9 % 128;
        if (i9 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        // toString is called on moPubErrorCode before anything else, so the method expects a
        // non-null error code.
        Logger.log("MoPub-onBannerFailed:" + moPubErrorCode.toString());
        if (MoPubBannerAd.getListener(this.owner) != null) {
            int i = (lastSeq + 16) - 1;
            sequence = i % 128;
            if (i % 2 == 0) {
                // Every MoPub failure becomes the single code 2001; the specific MoPub error
                // appears only in the log lines.
                MoPubBannerAd.getListener(this.owner).onADFail("2001");
            } else {
                MoPubBannerAd.getListener(this.owner).onADFail("2001");
                int i1 = 65 / 0;
            }
            int i2 = (lastSeq + 34) - 1;
            sequence = i2 % 128;
        }
        Logger.log("MoPub failed :" + moPubErrorCode.toString());
        int i4 = sequence + 1;
        lastSeq = i4 % 128;
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerClicked(MoPubView moPubView) {
        int i = sequence + 21;
        lastSeq = i % 128;
        boolean hasListener;
        if (i % 2 != 0) {
            Logger.log("MoPub-onBannerClicked");
            hasListener = MoPubBannerAd.getListener(this.owner) != null;
        } else {
            Logger.log("MoPub-onBannerClicked");
            BannerAdListener bannerAdListener = MoPubBannerAd.getListener(this.owner);
            ((MoPubBannerListener) null).superHashCode();
            hasListener = bannerAdListener != null;
        }
        if (hasListener) {
            // The caller hears of a click only when a listener is set.
            MoPubBannerAd.getListener(this.owner).onADClick();
            int i1 = sequence + 33;
            lastSeq = i1 % 128;
        }
        int i2 = sequence + 35;
        lastSeq = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerExpanded(MoPubView moPubView) {
        int i = lastSeq + 9;
        sequence = i % 128;
        // Expansion is logged but no caller callback is made for it.
        Logger.log("MoPub-onBannerExpanded");
        int i2 = lastSeq + 81;
        sequence = i2 % 128;
        if (i2 % 2 == 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerCollapsed(MoPubView moPubView) {
        int i = lastSeq + 83;
        sequence = i % 128;
        if (i % 2 == 0) {
            Logger.log("MoPub-onBannerCollapsed");
        } else {
            Logger.log("MoPub-onBannerCollapsed");
            ((MoPubBannerListener) null).superHashCode();
        }
        int i2 = (lastSeq + 30) - 1;
        sequence = i2 % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

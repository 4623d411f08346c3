/*
 * Wraps a MoPubView banner behind the IBannerEvent interface. The constructor stores the
 * container, config, ad unit id and caller listener, and builds a MoPubBannerListener bound to
 * this object. loadAndShow fills requestInfo, sends a tracking event, creates the MoPubView inside
 * the container on first use with a height scaled by the requested ratio, and then asks the view
 * to load. Errors reach the caller's listener as string codes. MoPubBannerListener later reads
 * listener and requestInfo back through the two static accessors, and destroy releases the view.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAd implements IBannerEvent {
    // Counters stepped on every call; their parity picks between the branches below.
    static int opCounter;
    static int stepCounter = 1;
    private MoPubView bannerView;
    private ViewGroup container;
    BannerAdListener listener;
    private String adUnitId;

    /**
     * Static accessor that MoPubBannerListener uses to reach the parameters recorded by
     * loadAndShow, so tracking events sent after a load carry the same ad id, height and ratio.
     */
    static AdRequestParams getRequestParams(MoPubBannerAd ad) {
        int i = (opCounter + 124) - 1;
        stepCounter = i % 128;
        AdRequestParams adRequestParams = ad.requestInfo;
        int i3 = stepCounter + 11;
        opCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 14 / 0;
        }
        return adRequestParams;
    }

    private MoPubView.BannerAdListener mopubListener;
    /**
     * Created once per instance and overwritten field by field on each loadAndShow call; the
     * callback listener reads this same object when it tracks a successful load.
     */
    AdRequestParams requestInfo = new AdRequestParams();
    private AdConfig adConfig;

    /**
     * Static accessor the MoPub callback listener uses to forward ready, fail and click events to
     * the caller's listener, which may be null.
     */
    static BannerAdListener getListener(MoPubBannerAd ad) {
        int i = (stepCounter + 42) - 1;
        opCounter = i % 128;
        BannerAdListener bannerAdListener;
        if (i % 2 == 0) {
            bannerAdListener = ad.listener;
        } else {
            bannerAdListener = ad.listener;
            ((MoPubBannerAd) null).superHashCode();
        }
        return bannerAdListener;
    }

    public MoPubBannerAd(ViewGroup container, AdConfig adConfig, String adUnitId, BannerAdListener listener) {
        this.listener = listener;
        this.adUnitId = adUnitId;
        this.adConfig = adConfig;
        this.container = container;
        // The callback listener holds this object, not the listener itself, and reads the caller's
        // listener and requestInfo through the static accessors each time it needs them.
        this.mopubListener = new MoPubBannerListener(this, container);
    }

    @Override
    public void loadAndShow(Context context, int ratio, int height) {
        int i = stepCounter + 13;
        opCounter = i % 128;
        // The parameters are set before the tracking call so that the event reports this call's ad
        // id, height and ratio.
        this.requestInfo.setAdId(this.adConfig.getAdId());
        this.requestInfo.setHeight(height);
        this.requestInfo.setRatio(ratio);
        BannerEventTracker.trackEvent(context, this.requestInfo, "8", "1");
        // The view is built and sized only on the first call; later calls reuse it and just
        // reload, so a new height or ratio does not change its layout.
        if (this.bannerView == null) {
            int i2 = opCounter + 71;
            stepCounter = i2 % 128;
            boolean hasContainer;
            if (i2 % 2 != 0) {
                hasContainer = this.container != null;
            } else {
                ViewGroup viewGroup = this.container;
                ((MoPubBannerAd) null).superHashCode();
                hasContainer = viewGroup != null;
            }
            // Without a container the view has nowhere to go, so the caller gets code 2011 and
            // nothing is created or loaded.
            if (!hasContainer) {
                if (this.listener != null) {
                    int i3 = stepCounter + 85;
                    opCounter = i3 % 128;
                    if (i3 % 2 != 0) {
                        this.listener.onADFail("2011");
                        int length = ((Object[]) null).length;
                    } else {
                        this.listener.onADFail("2011");
                    }
                }
                int i4 = opCounter + 43;
                stepCounter = i4 % 128;
                if (i4 % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
            // Any exception while building, attaching or sizing the view is reported as code 2004,
            // and no load is started.
            try {
                this.bannerView = new MoPubView(this.container.getContext());
                this.bannerView.setAdUnitId(this.adUnitId);
                this.bannerView.setBannerAdListener(this.mopubListener);
                this.container.addView(this.bannerView);
                // The cast only succeeds when the container supplies RelativeLayout params to its
                // children, as a RelativeLayout does; otherwise the ClassCastException lands in
                // the catch below.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.bannerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int width = this.container.getWidth();
                // A container that has not been laid out yet reports width 0, so the screen width
                // in pixels is used instead.
                if (width == 0) {
                    int i5 = opCounter + 3;
                    stepCounter = i5 % 128;
                    if (i5 % 2 != 0) {
                        width = DeviceStatus.getDisplayMetrics(this.container.getContext()).widthPixels;
                    } else {
                        width = DeviceStatus.getDisplayMetrics(this.container.getContext()).widthPixels;
                        int length = ((Object[]) null).length;
                    }
                }
                // The height keeps the requested proportion, using integer division: with width
                // 1080, height 50 and ratio 320 the banner is 1080*50/320 = 168 pixels tall. A
                // ratio of 0 throws ArithmeticException, which the catch reports as 2004.
                params.height = (width * height) / ratio;
                // Centers the banner in the container.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } catch (Exception e) {
                if (this.listener != null) {
                    this.listener.onADFail("2004");
                    int i6 = opCounter + 51;
                    stepCounter = i6 % 128;
                }
                int i8 = stepCounter + 33;
                opCounter = i8 % 128;
                return;
            }
            int i10 = opCounter + 67;
            stepCounter = i10 % 128;
        }
        if (this.bannerView == null) {
            if (this.listener != null) {
                int i12 = stepCounter + 113;
                opCounter = i12 % 128;
                if (i12 % 2 != 0) {
                    this.listener.onADFail("2012");
                    int length = ((Object[]) null).length;
                } else {
                    this.listener.onADFail("2012");
                }
                int i13 = opCounter + 17;
                stepCounter = i13 % 128;
            }
        } else {
            int i14 = opCounter + 11;
            stepCounter = i14 % 128;
            // loadAd only starts the request; success or failure arrives later through
            // MoPubBannerListener.
            this.bannerView.loadAd();
            int i16 = opCounter + 91;
            stepCounter = i16 % 128;
        }
        int i18 = opCounter + 81;
        stepCounter = i18 % 128;
        if (i18 % 2 != 0) {
            return;
        }
        int i19 = 32 / 0;
    }

    @Override
    public void destroy() {
        int i = (opCounter + 56) - 1;
        stepCounter = i % 128;
        // When loadAndShow never created a view, nothing is released.
        if (this.bannerView != null) {
            int i2 = stepCounter + 113;
            opCounter = i2 % 128;
            this.bannerView.destroy();
            int i4 = stepCounter + 97;
            opCounter = i4 % 128;
        }
        int i5 = (stepCounter + 96) - 1;
        opCounter = i5 % 128;
        if (i5 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

/*
 * Preloads one native ad for the exit placement and keeps it in static fields for later display.
 * preload takes group 0 of the exit set and steps through its items. Each platform loader logs
 * request, loaded and error events. Every failure callback calls loadNextCandidate so the next
 * item is tried, while a success sets ready and readySource and ends the chain. Callers check
 * isReady and getReadySource, then read the getter that matches the source.
 */
package com.dalnevan.ads.sdk.manager;

import android.content.Context;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.bean.AdGroup;
import com.dalnevan.ads.sdk.config.AdPlacement;
import com.dalnevan.ads.sdk.config.EventTracker;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载退出广告并缓存，按配置顺序依次尝试 Facebook / AdMob / ADT。
 */
public class ExitAdPreloader {

    /**
     * Success callbacks set this to true; failure callbacks, and the start of a Facebook load, set
     * it to false.
     */
    private static boolean ready;
    private static int readySource = -1;   // 0 fb, 1 admob, 2 adt

    private static NativeAd fbAd;
    private static UnifiedNativeAd admobAd;
    private static com.aiming.mdt.sdk.ad.nativead.NativeAd adtAd;
    /**
     * ADT delivers its ad data separately from the ad object, through onADReady.
     */
    private static AdInfo adtAdInfo;

    private static Context appContext;
    private static AdBean exitAdSet;
    /**
     * Position in group 0 of the item being tried. It is -1 before a walk, so the first step lands
     * on item 0.
     */
    private static int candidateIndex = -1;

    /**
     * Event names logged through EventTracker: one request, one loaded and one error event per
     * platform.
     */
    private static final String fbRequestEvent = "pre_exit_ad_request_fb";
    private static final String fbLoadedEvent = "pre_exit_ad_loaded_fb";
    private static final String fbErrorEvent = "pre_exit_ad_load_error_fb";
    private static final String admobRequestEvent = "pre_exit_ad_request_admob";
    private static final String admobLoadedEvent = "pre_exit_ad_loaded_admob";
    private static final String admobErrorEvent = "pre_exit_ad_load_error_admob";
    private static final String adtRequestEvent = "pre_exit_ad_request_adt";
    private static final String adtLoadedEvent = "pre_exit_ad_loaded_adt";
    private static final String adtErrorEvent = "pre_exit_ad_load_error_adt";

    public static boolean isReady() {
        return ready;
    }

    public static int getReadySource() {
        return readySource;
    }

    public static NativeAd getFbAd() {
        return fbAd;
    }

    public static UnifiedNativeAd getAdmobAd() {
        return admobAd;
    }

    public static com.aiming.mdt.sdk.ad.nativead.NativeAd getAdtAd() {
        return adtAd;
    }

    public static AdInfo getAdtAdInfo() {
        return adtAdInfo;
    }

    /**
     * Stores the context used by every loader and starts the candidate walk. A missing, disabled
     * or slotless exit set loads nothing.
     */
    public static void preload(Context context) {
        appContext = context;
        exitAdSet = AdCache.getInstance().getAdSet(AdPlacement.KEY_EXIT);
        if (exitAdSet == null || !exitAdSet.isEnable()) {
            return;
        }
        if (exitAdSet.getSlotCount() <= 0) {
            return;
        }
        // Reset so a repeated preload starts again at item 0 instead of continuing after the last
        // item tried.
        candidateIndex = -1;
        loadNextCandidate();
    }

    /**
     * Advances to the next item of group 0 and starts the loader for its platform name, compared
     * case-insensitively. Example: with items facebook then admob, a Facebook error moves to index
     * 1; an AdMob error then moves to index 2, which is past the end, so the walk stops. An item
     * whose platform matches none of the three names starts nothing, so no callback follows and
     * the walk also ends there.
     */
    private static void loadNextCandidate() {
        candidateIndex++;
        AdGroup group = exitAdSet.getGroup(0);
        if (candidateIndex < 0 || candidateIndex >= group.getItemCount()) {
            return;
        }
        final AdContent ad = group.getItem(candidateIndex);
        if (ad.getPlatformName().equalsIgnoreCase("facebook")) {
            loadFacebook(ad.getAdLocation());
        } else if (ad.getPlatformName().equalsIgnoreCase("admob")) {
            loadAdmob(ad.getAdLocation());
        } else if (ad.getPlatformName().equalsIgnoreCase("adt")) {
            loadAdt(ad.getAdLocation());
        }
    }

    /**
     * Builds a new Facebook native ad in place of any earlier one, and clears ready before
     * loading.
     */
    private static void loadFacebook(String placementId) {
        fbAd = new NativeAd(appContext, placementId);
        fbAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed ad is dropped, so getFbAd returns null afterwards.
                ready = false;
                fbAd = null;
                SdkBootstrap.logString("pre load exit ad error code:"
                        + adError.getErrorCode() + " msg:" + adError.getErrorMessage());
                JSONObject params = new JSONObject();
                try {
                    params.put("code", adError.getErrorCode());
                    params.put("msg", adError.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.logEventWithParams(fbErrorEvent, params);
                // try next platform
                loadNextCandidate();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SdkBootstrap.logString("pre load exit ad ready");
                EventTracker.logEvent(fbLoadedEvent);
                ready = true;
                readySource = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        EventTracker.logEvent(fbRequestEvent);
        SdkBootstrap.logString("pre start load exit ad:" + placementId);
        ready = false;
        // ALL asks the Facebook SDK to cache all of the ad's media while loading.
        fbAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * The loaded ad arrives through the builder's native-ad listener, and failures arrive through
     * the AdListener. admobAd is assigned only on success, so an earlier ad stays until a new one
     * loads.
     */
    private static void loadAdmob(final String placementId) {
        AdLoader adLoader = new AdLoader.Builder(appContext, placementId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        admobAd = unifiedNativeAd;
                        readySource = 1;
                        ready = true;
                        SdkBootstrap.logString("pre load exit ad ready:" + placementId);
                        EventTracker.logEvent(admobLoadedEvent);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int code) {
                        SdkBootstrap.logPairInt("pre load exit ad err code:", code);
                        JSONObject params = new JSONObject();
                        try {
                            params.put("code", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventTracker.logEventWithParams(admobErrorEvent, params);
                        ready = false;
                        // try next platform
                        loadNextCandidate();
                    }

                    @Override
                    public void onAdClicked() {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        SdkBootstrap.logPair("pre start load exit ad:", placementId);
        EventTracker.logEvent(admobRequestEvent);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * On success ADT hands over an AdInfo, which is kept in adtAdInfo alongside the ad object.
     */
    private static void loadAdt(final String placementId) {
        adtAd = new com.aiming.mdt.sdk.ad.nativead.NativeAd(appContext, placementId);
        adtAd.setListener(new com.aiming.mdt.sdk.ad.nativead.NativeAdListener() {
            @Override
            public void onADReady(AdInfo adInfo) {
                // A null AdInfo is treated as a failure and, as with an ADT failure, the next
                // candidate is tried.
                if (adInfo == null) {
                    ready = false;
                    loadNextCandidate();
                    return;
                }
                adtAdInfo = adInfo;
                ready = true;
                readySource = 2;
                SdkBootstrap.logString("load adt exit ad ready");
                EventTracker.logEvent(adtLoadedEvent);
            }

            @Override
            public void onADFail(String msg) {
                ready = false;
                SdkBootstrap.logPair("load adt exit ad failed:", msg);
                JSONObject params = new JSONObject();
                try {
                    params.put("code", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventTracker.logEventWithParams(adtErrorEvent, params);
                // try next platform
                loadNextCandidate();
            }

            @Override
            public void onADClick(AdInfo adInfo) {
            }
        });

        SdkBootstrap.logPair("start load adt exit", placementId);
        EventTracker.logEvent(adtRequestEvent);
        adtAd.loadAd(appContext);
    }
}

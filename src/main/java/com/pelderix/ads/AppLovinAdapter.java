/*
 * Adapts a rewarded-video SDK to the AdAdapter contract. load reads the app key from the shell
 * config, gets the SDK instance, then creates and preloads an incentivized interstitial, reporting
 * loaded or failed to the listener. show checks isReady, then displays the ad with playback,
 * display and click listeners. Those listeners track the impression, show or hide the Danmaku
 * overlay, forward close and click events, and preload the next ad. The sdk and rewardedAd fields
 * are set by load and read by show and isReady, so a load must have succeeded before show does
 * anything.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AppLovinAdapter extends AdAdapter {
    /**
     * Stays null until a load gets past the shell config check, and isReady returns false while it
     * is.
     */
    private AppLovinSdk sdk;
    private AppLovinIncentivizedInterstitial rewardedAd;
    private AdConfig adConfig;
    private String zoneId;

    /**
     * Decides whether opening the ad shows Danmaku and whether closing it or hideDanmaku hides it.
     */
    private boolean danmakuEnabled;

    /**
     * May be null; every callback checks it before forwarding.
     */
    private AdAdapterListener listener;

    public AppLovinAdapter(AdConfig adConfig, String zoneId, boolean danmakuEnabled, AdAdapterListener listener) {
        this.listener = listener;
        this.danmakuEnabled = danmakuEnabled;
        this.adConfig = adConfig;
        this.zoneId = zoneId;
    }

    @Override
    public void load(Activity activity) {
        // A null activity returns without telling the listener, unlike the failures below, which
        // report code "2015".
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }

        ShellConfig shellConfig = AdConfigHelper.getShellConfig(activity);
        if (shellConfig == null) {
            if (this.listener != null) {
                this.listener.onAdFailed(activity, this, "2015", zoneId);
            }
            Logger.log("empty shellConfig");
            return;
        }
        // The app key is looked up under "7", the same string getAdType returns.
        sdk = AppLovinSdk.getInstance(shellConfig.getAppKeys().get("7"), new AppLovinSdkSettings(), activity);
        if (sdk == null) {
            if (this.listener != null) {
                this.listener.onAdFailed(activity, this, "2015", zoneId);
            }
            Logger.log("empty lovin");
            return;
        }

        // Creates a new interstitial on every load, replacing any earlier one that show and
        // isReady would use.
        rewardedAd = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        // The result arrives asynchronously: a(AppLovinAd) on success, a(int) on error. Both paths
        // notify the listener with the activity captured from this call.
        rewardedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void a(AppLovinAd ad) {
                Logger.log("AppLovin-Loaded");
                // A null or non-video ad counts as a failure with code "2001". It uses the ad's
                // zone when the ad exists, otherwise this adapter's zoneId.
                if (ad == null || !ad.isVideoAd()) {
                    Logger.log("AppLovin-Loaded is not video");
                    if (AppLovinAdapter.this.listener != null) {
                        AppLovinAdapter.this.listener.onAdFailed(activity, AppLovinAdapter.this, "2001", ad != null ? ad.getZoneId() : AppLovinAdapter.this.zoneId);
                    }

                    return;
                }

                Logger.log("AppLovin-Loaded video");
                if (AppLovinAdapter.this.listener != null) {
                    AppLovinAdapter.this.listener.onAdLoaded(activity, AppLovinAdapter.this, ad.getZoneId());
                }
            }

            @Override
            public void a(int errorCode) {
                Logger.log("AppLovin-failed to load with error code " + errorCode);

                if (AppLovinAdapter.this.listener != null) {
                    AppLovinAdapter.this.listener.onAdFailed(activity, AppLovinAdapter.this, "2001", AppLovinAdapter.this.zoneId);
                }
            }
        });
    }

    @Override
    public void show(final Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // isReady ignores its key. Readiness depends only on sdk and rewardedAd having been set by
        // a prior load and the ad reporting ready.
        if(isReady(adConfig.getPlacementId())){
            rewardedAd.show(activity, null, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void a(AppLovinAd ad) {
                    Logger.log("AppLovin-onOpened");
                    // Yields "" when the ad is null or the reflection lookup fails, and that empty
                    // id is still tracked and passed to Danmaku.
                    String detailsId = parseDetailsId(ad);
                    ImpressionTracker.track(activity, new JSONObject(), "/at/impr", detailsId, Integer.toString(6), AppLovinAdapter.this.adConfig.getPlacementId());
                    if (AppLovinAdapter.this.danmakuEnabled) {
                        Danmaku.show(activity, AppLovinAdapter.this.adConfig.getPlacementId(), "7", detailsId);
                    }
                }

                @Override
                public void a(AppLovinAd ad, double percentViewed, boolean fullyWatched){
                    Logger.log("AppLovin-onClosed");
                    if (AppLovinAdapter.this.listener != null) {
                        AppLovinAdapter.this.listener.onAdClosed(activity, ad.getZoneId());
                    }
                    // The close callback posts the hide through AdtAds.runOnUiThread, while
                    // hideDanmaku calls Danmaku.hide directly.
                    AdtAds.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppLovinAdapter.this.danmakuEnabled == true)
                                Danmaku.hide();
                        }
                    });
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void b(AppLovinAd ad) {
                    // Starts fetching the next ad with no listener, so this adapter's listener
                    // hears nothing about that fetch.
                    rewardedAd.preload(null);
                }

                @Override
                public void a(AppLovinAd ad) {

                }
            }, new AppLovinAdClickListener() {
                @Override
                public void a(AppLovinAd ad) {
                    Logger.log("AppLovin-onClicked");
                    if (AppLovinAdapter.this.listener != null) {
                        AppLovinAdapter.this.listener.onAdClicked(activity, AppLovinAdapter.this, ad.getZoneId());
                    }
                }
            });
        } else {
            // A show that is not ready only logs; the listener is not told.
            Logger.log("AppLovin show but not ready");
        }
    }

    @Override
    public boolean isReady(String key) {
        // False before any load, after a load that stopped early, or while the preloaded ad is not
        // yet ready to display.
        if (sdk != null) {
            if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void hideDanmaku(Context context){
        if(danmakuEnabled){
            Danmaku.hide();
        }
    }

    // Reads the store package id ("details?id=...") from the ad's internal data via reflection.
    private static String parseDetailsId(Object o){
        if(o==null) return "";

        Method method;
        Object object;
        String details = "";

        try {
            // Calls the declared no-argument method a on the ad, then a on its result, and scans
            // that value's string form.
            method = o.getClass().getDeclaredMethod("a");
            method.setAccessible(true);
            object = method.invoke(o);

            if(object==null) return "";

            method = object.getClass().getDeclaredMethod("a");
            method.setAccessible(true);
            String str = method.invoke(object).toString();

            if (str.contains("details?id=")) {
                int index = str.indexOf("details?id=");
                if (index != -1) {
                    // 11 is the length of "details?id=". For example, text holding
                    // details?id=com.example.game" yields com.example.game, cut at the next double
                    // quote.
                    str = str.substring(index + 11, str.length());
                    str = str.substring(0, str.indexOf("\""));
                    details = str;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    @Override
    public String getAdType(){
        // The same "7" string picks the app key in load and is passed to Danmaku.show.
        return "7";
    }
}

/*
 * Loads one interstitial from Facebook, AdMob or ADT and shows it as soon as it loads. AdScheduler
 * calls loadAd with a configured item, and the platform name picks a loader. Each loader puts a
 * fresh ad object in its field, and that ad's load callback shows it. Load failures call
 * AdScheduler.showNextItem with the same type so the scheduler moves on to the next item in the
 * group. Platform names other than the three load nothing, and the attempt ends there.
 */
package com.dalnevan.ads.sdk.manager;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

public class InterstitialLoader {

    /**
     * Context from the latest loadAd call, used to build the ads and, for ADT, to show them.
     */
    private Context context;

    // Singleton instance
    private static InterstitialLoader instance;

    public static InterstitialLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialLoader();
        }
        return instance;
    }

    /**
     * A null context returns before the platform is examined, so no move to the next item happens
     * either.
     */
    public void loadAd(Context context, AdContent item, int type) {
        if (context == null)
            return;
        this.context = context;

        if (item.getPlatformName().equalsIgnoreCase("facebook")) {
            loadFacebook(item.getAdLocation(), type);
        } else if (item.getPlatformName().equalsIgnoreCase("admob")) {
            loadAdmob(item.getAdLocation(), type);
        }else if(item.getPlatformName().equalsIgnoreCase("adt")){
            loadAdt(item.getAdLocation(), type);
        }
    }

    private InterstitialAd fbInterstitial = null;

    /**
     * Shows the ad from onAdLoaded and destroys it when the user dismisses it.
     */
    public void loadFacebook(String placementId, final int type) {
        fbInterstitial = new InterstitialAd(context, placementId);
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (fbInterstitial != null) {
                    fbInterstitial.destroy();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Error code 6003 ends the attempt here, without logging and without trying the
                // next item; every other code moves on to the next item.
                if (adError.getErrorCode() == 6003) {
                    return;
                } else {
                    SdkBootstrap.logString("load interstitial fb error:" + adError.getErrorCode()
                            + " msg:" + adError.getErrorMessage());
                    AdScheduler.getInstance().showNextItem(type);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows only when the SDK confirms that the ad is loaded.
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                    SdkBootstrap.logString("show interstitial fb ad");
                }
                SdkBootstrap.logString("load interstitial fb ad ready");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        SdkBootstrap.logString("start load interstitial fb ad:" + placementId);
        fbInterstitial.loadAd();
    }

    private com.google.android.gms.ads.InterstitialAd admobInterstitial = null;

    /**
     * Binds the ad to the stored context and sets its unit id before loading; the ad is shown
     * directly from onAdLoaded.
     */
    public void loadAdmob(String placementId, final int type) {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(placementId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }
                SdkBootstrap.logString("load interstitial admob ad ready");
            }

            @Override
            public void onAdFailedToLoad(int err) {
                SdkBootstrap.logString("load interstitial admob error code:" + err);
                // Any error code moves on to the next item of the same type.
                AdScheduler.getInstance().showNextItem(type);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        SdkBootstrap.logString("start load interstitial admob ad:" + placementId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd adtInterstitial = null;

    /**
     * ADT needs a context both to load and to show, and both use the context field.
     */
    public void loadAdt(String placementId, final int type) {
        adtInterstitial = new com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd(context, placementId);
        adtInterstitial.setListener(new com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener() {
            @Override
            public void onADReady() {
                if (adtInterstitial != null && adtInterstitial.isReady()) {
                    adtInterstitial.show(context);
                }
                SdkBootstrap.logString("load interstitial adt ad ready");
            }

            @Override
            public void onADFail(String s) {
                SdkBootstrap.logString("load interstitial adt error msg:" + s);
                AdScheduler.getInstance().showNextItem(type);
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onADClose() {

            }
        });

        SdkBootstrap.logString("start load interstitial adt ad:" + placementId);
        adtInterstitial.loadAd(context);
    }

}

/*
 * Wraps the AppLovin SDK as an AdProvider that loads and shows one interstitial video for a fixed
 * zone. loadAd clears readiness, gets the SDK with the shell config's app key under "7", requests
 * the next ad for the zone, and builds a dialog with display, click and playback listeners. The
 * load callback sets loadedAd and videoReady, and isAdReady checks these together with sdk and
 * adDialog. showAd renders the stored ad and then clears videoReady, so each shown ad needs
 * another loadAd. Playback start records an impression and may show danmaku; playback end reports
 * the close and hides danmaku on the UI thread.
 */
package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AppLovinInterstitialProvider extends AdProvider{
    AdConfig config;
    AppLovinAd loadedAd;
    private AppLovinSdk sdk;
    String zoneId;
    /**
     * Only a matching video load sets this, and loadAd and showAd clear it. loadedAd stays set
     * after a show, so this flag alone prevents a replay.
     */
    boolean videoReady = false;
    AppLovinInterstitialListener listener;
    private AppLovinInterstitialAdDialog adDialog;
    /**
     * Read from config once, in the constructor, so later changes to the config do not switch
     * danmaku on or off for this provider.
     */
    boolean danmakuActive;
    public AppLovinInterstitialProvider(AdConfig config,String zoneId, AppLovinInterstitialListener listener){
        super(listener);
        this.listener = listener;
        this.config = config;
        this.zoneId = zoneId;
        danmakuActive = config.isDanmakuEnabled();
    }

    @Override
    public String getAdType() {
        return "7";
    }

    @Override
    public void loadAd(Context context) {


        // Clearing both flags first makes isAdReady false for the whole reload, so a showAd during
        // loading reports 2007 instead of replaying the previous ad.
        videoReady = false;
        loadedAd = null;



        // A null context fails with 2008 before any SDK call. The sdk and adDialog from an earlier
        // load stay in place, but isAdReady is still false because the flags were cleared above.
        if(context == null){
            if(listener!=null)listener.onAdFailed(this,"2008");
            Logger.log("Applovin interstitialAd empty context");
            return;
        }




        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        if(shellConfig == null){
            if(listener!=null)listener.onAdFailed(this,"2009");
            Logger.log("empty shellConfig");
            return ;
        }

        // The key is looked up under "7", the same string that getAdType returns.
        sdk = AppLovinSdk.getInstance(shellConfig.getAppKeys().get("7"),new AppLovinInternalSdkSettings(context), context);


        if(sdk == null){
            if(listener!=null)listener.onAdFailed(this,"2009");
            Logger.log("empty Applovin interstitialAd");
            return ;
        }



        // The load request goes out before adDialog is replaced below. isAdReady also requires a
        // non-null adDialog, so readiness depends on both steps.
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            public void a(AppLovinAd ad) {
                Logger.log("AppLovin-interstitialad-Loaded");

                // Only a video ad for this exact zone counts as loaded. Anything else, including a
                // null ad or a null zoneId, reports 2001 and leaves isAdReady false.
                if(ad != null  && ad.isVideoAd() && zoneId != null && zoneId.equals(ad.getZoneId())){
                    Logger.log("AppLovin-interstitialad-Loaded video");

                    loadedAd = ad;
                    videoReady = true;


                    AdTracker.getInstance().trackLoad(context, getAdType(), new Object[]{ad.getZoneId()});


                    if(listener!=null)listener.onAdLoaded(AppLovinInterstitialProvider.this);
                }else{
                    Logger.log("AppLovin-interstitialad-Loaded is not video");
                    if(listener!=null)listener.onAdFailed(AppLovinInterstitialProvider.this,"2001");
                }


            }

            // A load error reports the same 2001 as a non-video ad, so the numeric errorCode
            // reaches only the log.
            public void a(int errorCode) {
                Logger.log("AppLovin-interstitial-failed to load with error code " + errorCode);

                if(listener!=null)listener.onAdFailed(AppLovinInterstitialProvider.this,"2001");


            }
        });

        // Each load creates a new dialog with new listeners and drops the earlier ones.
        adDialog = AppLovinInterstitialAd.create(sdk,context);


        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            public void a(AppLovinAd ad) {
                Logger.log("AppLovin-interstitialad-Displayed");



            }

            public void b(AppLovinAd ad) {
                Logger.log("AppLovin-interstitialad-Hidden");

            }
        });






        adDialog.setAdClickListener(new AppLovinAdClickListener() {
            public void a(AppLovinAd ad) {
                Logger.log("AppLovin-interstitialad-onClicked");
                if(listener!=null)listener.onAdClicked();
                AdTracker.getInstance().trackClick(context, getAdType(), zoneId, AdHelper.buildExtra(config, 3), ad);
            }
        });




        // Playback start (a with one argument) and playback end (a with progress and finished)
        // drive impression tracking and closing. The display listener above only logs.
        adDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            public void a(AppLovinAd ad) {
                Logger.log("AppLovin-onOpened");


                String storeId = extractStoreId(ad);

                // The impression sends an empty JSON body, the store id (empty if none was found)
                // and the literal "6", not the value of getAdType.
                ImpressionTracker.track(context, new JSONObject(), "/at/impr", storeId,Integer.toString(6),config.getPlacementId());

                if(danmakuActive) Danmaku.show(context,config.getPlacementId(),"7",storeId);
            }



            @Override
            public void a(AppLovinAd ad, double progress, boolean finished) {
                // onAdClosed fires on playback end whatever progress or finished say, so a partly
                // watched video also counts as closed.
                Logger.log("AppLovin-interstitial-onClosed");


                if(listener!=null)listener.onAdClosed();



                // Here Danmaku.hide is posted to the UI thread, while hideDanmaku calls it on the
                // caller's thread.
                AdtAds.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if(danmakuActive){
                            Danmaku.hide();
                        }
                    }
                });

            }
        });




    }

    @Override
    public void showAd(Context context) {


        // A null context returns without any onAdFailed callback, unlike in loadAd.
        if(context == null){
            Logger.log("Applovin-interstitialAd empty context");
            return;
        }


        if(isAdReady()){
            // Readiness guarantees that adDialog and loadedAd are non-null, so the ad from the
            // last matching load is rendered.
            adDialog.showAndRender(loadedAd);
            // Only videoReady is cleared, so a second showAd reports 2007 until the next
            // successful load.
            videoReady = false;

        }else{
            if(listener!=null)listener.onAdFailed(this, "2007");
            Logger.log("AppLovin not ready");
        }

    }

    @Override
    public boolean isAdReady() {
        if(sdk != null && loadedAd != null && adDialog != null && videoReady)return true;
        else return false;
    }

    @Override
    public void hideDanmaku() {
        if(danmakuActive) {
            Danmaku.hide();
        }
    }

    // Reads the store package id ("details?id=...") out of the ad's internal response via reflection.
    private static String extractStoreId(Object loadedAd){
        // Calls the no-argument method a on the ad, then a on its result, and searches the
        // toString of that value. Any exception, including a null intermediate value, is caught
        // and yields "".
        if(loadedAd!=null){
            try {
                Method getFullResponse = loadedAd.getClass().getDeclaredMethod("a");
                getFullResponse.setAccessible(true);
                Object fullResp = getFullResponse.invoke(loadedAd);
                if (fullResp != null) {
                    Method getVideoElementDocument = fullResp.getClass().getDeclaredMethod("a");
                    getVideoElementDocument.setAccessible(true);
                    Object vd = getVideoElementDocument.invoke(fullResp);
                    String fullRespStr = vd.toString();


                    String androidStorePrefix = "details?id=";
                    if(fullRespStr.contains(androidStorePrefix)){
                        int start = fullRespStr.indexOf(androidStorePrefix);
                        String storeId = fullRespStr.substring(start+androidStorePrefix.length(),fullRespStr.length());
                        // The id runs up to the next double quote, so ...details?id=abc"... gives
                        // abc. If no quote follows, substring throws, and the catch returns "".
                        int end = storeId.indexOf("\"");
                        storeId = storeId.substring(0,end);

                        return storeId;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }


        return "";
    }
}

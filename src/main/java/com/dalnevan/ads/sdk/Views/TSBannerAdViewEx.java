/*
 * Shows a banner ad inside an inflated container by walking a waterfall of ad networks taken from
 * the cached BANNER placement. loadNextAd destroys any previous ad view, moves adIndex to the next
 * entry of group groupIndex, and starts a Facebook, AdMob or ADT load. Each network's failure
 * callback calls loadNextAd again, and each success puts its view into the container, which ends
 * the chain. pause() and destroyAds() set paused, so later loadNextAd calls stop after cleanup and
 * record that a load is due, which resume() then runs.
 */
package com.dalnevan.ads.sdk.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.dalnevan.ads.sdk.AdManager;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.bean.AdGroup;
import com.dalnevan.ads.sdk.callback.AdCallback;
import com.dalnevan.ads.sdk.config.AdPlacement;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.manager.AdCache;

public class TSBannerAdViewEx extends FrameLayout {
    private AdView facebookAdView;
    private com.google.android.gms.ads.AdView adMobAdView;

    private BannerAd adtBannerAd;
    private FrameLayout adContainer;
    private AdBean placementConfig;
    private boolean paused = false;
    /**
     * Set when a load came due while paused, so that resume runs it.
     */
    private boolean loadDue = false;
    /**
     * Never changed in this class, so every load draws from the first group.
     */
    private int groupIndex = 0;
    /**
     * Starts at -1 so that the first increment in loadNextAd selects entry 0.
     */
    private int adIndex = -1;
    private Context context;


    public TSBannerAdViewEx(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TSBannerAdViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView()
    {
        // Inflated with a null parent, so layout params are set by hand before the view is added.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cdts_ad_banner_view_ex"), null);
        rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adContainer = rootView.findViewById(ResourceUtil.getId(context, "cdts_ad_banner_fl_ex"));
        setVisibility(VISIBLE);
        // Runs before the root view is added, but adContainer already exists from inflation.
        // retryHandler is also ready, because field initializers run before the constructor body
        // calls initView.
        loadNextAd();
        this.addView(rootView);
    }

    private void loadNextAd()
    {
        // Each step releases the previous network's view first, so a failed ad's resources are
        // freed before the next load starts.
        if(facebookAdView != null)
        {
            facebookAdView.destroy();
            facebookAdView = null;
        }

        if(adMobAdView != null)
        {
            adMobAdView.destroy();
            adMobAdView = null;
        }

        if(adtBannerAd != null)
        {
            adtBannerAd.destroy(context);
            adtBannerAd = null;
        }

        // Checked after the cleanup so a paused banner still releases its views; the chain of
        // retries waits for resume.
        if(paused)
        {
            SdkBootstrap.logString("banner is paused");
            loadDue = true;
            return;
        }

        adContainer.removeAllViews();

        placementConfig = AdCache.getInstance().getAdSet(AdPlacement.BANNER);
        if(placementConfig == null)
        {
            // adIndex is not advanced on this path, so the retry resumes at the same entry once
            // the placement is cached.
            retryHandler.sendEmptyMessageDelayed(0, 10000);
            return;
        }
        // Example: a group with three entries (facebook, admob, adt) loads entry 0, then entries 1
        // and 2 as each one fails. After the third failure adIndex is 3, no branch runs, and
        // nothing more loads or retries. An out-of-range groupIndex also ends the chain without a
        // retry.
        if((groupIndex >= 0) && (groupIndex < placementConfig.getGroupCount())) {
            AdGroup group = placementConfig.getGroup(groupIndex);
            adIndex++;
            if((adIndex >= 0) && (adIndex < group.getItemCount())){
                AdContent adContent = group.getItem(adIndex);
                // Unknown network names are skipped, and the next ad is loaded.
                if(adContent.getPlatformName().equalsIgnoreCase("facebook")){
                    loadFacebookAd(adContent.getAdLocation());
                }
                else if(adContent.getPlatformName().equalsIgnoreCase("admob")){
                    loadAdMobAd(adContent.getAdLocation());
                }
                else if(adContent.getPlatformName().equalsIgnoreCase("adt")){
                    initAdtAndLoad(adContent.getAdLocation());
                }
                else {
                    // Direct recursion moves to the next entry at once, without waiting for a
                    // callback.
                    loadNextAd();
                }
            }
        }
    }

    public void pause()
    {
        this.paused = true;
    }

    public void resume()
    {
        this.paused = false;
        // loadDue is cleared before loading, so a load that finds the banner paused again sets it
        // afresh.
        if(loadDue)
        {
            loadDue = false;
            loadNextAd();
        }
    }

    public void destroyAds()
    {
        if(facebookAdView != null)
        {
            facebookAdView.destroy();
            facebookAdView = null;
        }

        if(adMobAdView != null)
        {
            adMobAdView.destroy();
            adMobAdView = null;
        }

        if(adtBannerAd != null)
        {
            adtBannerAd.destroy(context);
            adtBannerAd = null;
        }

        // Setting paused makes any late failure callback stop in loadNextAd after cleanup, instead
        // of loading again.
        this.paused = true;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this view; each message triggers one load attempt.
     */
    Handler retryHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            loadNextAd();
        }
    };


    private void loadFacebookAd(String id)
    {
        facebookAdView = new AdView(context, id, AdSize.BANNER_HEIGHT_50);
        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SdkBootstrap.logString("load banner ad failed"+adError.getErrorCode()+adError.getErrorMessage());
                loadNextAd();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                SdkBootstrap.logString("load banner ad ok");
                // Clearing the container first leaves only the newest loaded banner on screen.
                adContainer.removeAllViews();
                adContainer.addView(facebookAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        SdkBootstrap.logString("start load banner ad:"+id);
        facebookAdView.loadAd();
    }

    private void loadAdMobAd(String id)
    {
        adMobAdView = new com.google.android.gms.ads.AdView(context);
        adMobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobAdView.setAdUnitId(id);
        adMobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                SdkBootstrap.logString("load admob banner ok");
                adContainer.removeAllViews();
                adContainer.addView(adMobAdView);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                SdkBootstrap.logString("load admob banner failed:"+i);
                loadNextAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        SdkBootstrap.logString("start load banner ad: "+id);
        adMobAdView.loadAd(new AdRequest.Builder().build());
    }


    private void initAdtAndLoad(final String id)
    {
        // Loads right away when the ADT SDK is already initialized; otherwise the load waits for
        // the init callback.
        if(AdManager.getInstance().isInitialized())
        {
            loadAdtBanner(id);
            return;
        }

        // When init fails, this ad is skipped and the next one is loaded.
        AdManager.getInstance().init(context, new AdCallback() {
            @Override
            public void onSuccess() {
                loadAdtBanner(id);
            }

            @Override
            public void onFailure(String msg) {
                SdkBootstrap.logString("banner: init adt error:"+msg);
                loadNextAd();
            }
        });

    }

    private void loadAdtBanner(String id){
        adtBannerAd = new BannerAd(context, id);
        adtBannerAd.setListener(new BannerAdListener() {
            @Override
            public void onADReady() {
                SdkBootstrap.logString("load adt banner ok");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(adtBannerAd,layoutParams);
            }

            @Override
            public void onADFail(String s) {
                SdkBootstrap.logString("load adt banner fail:"+s);
                loadNextAd();
            }

            @Override
            public void onADClick() {

            }
        });
        SdkBootstrap.logString("start load adt banner"+ id);
        adtBannerAd.loadAd(context);
    }

}

/*
 * Picks a loader by the content's platform name, ignoring case, and starts an asynchronous native
 * ad load that uses the content's ad location as the unit id. Each loader reports back through
 * callbacks: on success a dialog shows the content name, and on failure AdScheduler.getInstance()
 * is asked to try the group's next item for the same type. present also works on its own, to show
 * an ad that is already ready.
 */
package com.dalnevan.ads.sdk.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.config.DensityUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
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

/**
 * Loads a native ad from the content's platform and shows it; on failure AdScheduler goes on to
 * the next item of the group, as with InterstitialLoader.
 */
public class NativeAdPresenter {

    public static void show(final Context context, AdBean slotSet, final AdContent content, final int type) {
        // With no context or no content nothing is loaded, and the scheduler is not moved on
        // either.
        if (context == null || content == null) {
            return;
        }
        String platform = content.getPlatformName();
        final String id = content.getAdLocation();
        // slotSet is read only here, for its id in the log line.
        SdkBootstrap.logString("start load native " + platform + " ad:" + id + " for " + slotSet.getId());
        // A platform that matches none of the three names starts no load and gets no callback, so
        // the scheduler is not moved on.
        if (platform.equalsIgnoreCase("facebook")) {
            final NativeAd ad = new NativeAd(context, id);
            ad.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad a) {
                }

                @Override
                public void onError(Ad a, AdError adError) {
                    SdkBootstrap.logString("load native fb error:" + adError.getErrorCode());
                    // Moving to the next item keeps the group's order, so one failing network does
                    // not end the attempt.
                    AdScheduler.getInstance().showNextItem(type);
                }

                @Override
                public void onAdLoaded(Ad a) {
                    // The loaded ad object is not passed on; the dialog shows only the content
                    // name.
                    present(context, content.getContentName());
                }

                @Override
                public void onAdClicked(Ad a) {
                }

                @Override
                public void onLoggingImpression(Ad a) {
                }
            });
            // MediaCacheFlag.ALL asks the network to fetch all of the ad's media before it reports
            // the ad as loaded.
            ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } else if (platform.equalsIgnoreCase("admob")) {
            // The builder registers the success listener and the failure listener before loadAd
            // starts the request, so neither result is missed.
            new AdLoader.Builder(context, id)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            present(context, content.getContentName());
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int code) {
                            SdkBootstrap.logString("load native admob error:" + code);
                            // The error code is only logged; every failure code leads to the same
                            // next-item step.
                            AdScheduler.getInstance().showNextItem(type);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } else if (platform.equalsIgnoreCase("adt")) {
            com.aiming.mdt.sdk.ad.nativead.NativeAd ad = new com.aiming.mdt.sdk.ad.nativead.NativeAd(context, id);
            ad.setListener(new com.aiming.mdt.sdk.ad.nativead.NativeAdListener() {
                @Override
                public void onADReady(AdInfo adInfo) {
                    // A ready callback with no ad info is treated as a failure and moves on, just
                    // like onADFail.
                    if (adInfo == null) {
                        AdScheduler.getInstance().showNextItem(type);
                        return;
                    }
                    present(context, content.getContentName());
                }

                @Override
                public void onADFail(String msg) {
                    SdkBootstrap.logString("load native adt error:" + msg);
                    AdScheduler.getInstance().showNextItem(type);
                }

                @Override
                public void onADClick(AdInfo adInfo) {
                }
            });
            // This loader is handed the context again when the load starts.
            ad.loadAd(context);
        }
    }

    /**
     * Shows a loaded native ad in a dialog with its label; a tap closes it.
     */
    static Dialog present(Context context, String label) {
        // The dialog is built on the given context, so that context must be able to host a window,
        // such as an Activity.
        final Dialog dialog = new Dialog(context);
        TextView text = new TextView(context);
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        // 24 dp of padding on each side, converted to pixels for this screen.
        int pad = DensityUtil.dpToPx(context, 24);
        text.setPadding(pad, pad, pad, pad);
        // The listener captures the final dialog, so a tap on the text dismisses it.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(text);
        // show can throw, for example when the context's window is gone; the error is printed and
        // the dialog is still returned.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkBootstrap.logString("show native ad:" + label);
        // Returning the dialog lets a caller keep it and dismiss it later.
        return dialog;
    }
}

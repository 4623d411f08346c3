/*
 * Entry point that host code calls to start the ad SDK, pass on activity lifecycle events and
 * request ads. One shared instance holds only the initialized flag, which is set when AdtAds
 * reports success and cleared on failure or reset. init reads the appKey from the application's
 * manifest metadata and hands it to AdtAds.init. Lifecycle, start and pause-ad calls are passed to
 * SdkBootstrap and PauseAdManager, and the three show methods post AdScheduler.showAd onto the
 * calling activity's UI thread. registerListener first stores the listener in SdkBootstrap, then
 * attaches it to PauseAdManager from a short-lived Looper thread.
 */
package com.dalnevan.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.dalnevan.ads.sdk.callback.AdCallback;
import com.dalnevan.ads.sdk.callback.AdLifecycle;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.config.SdkInitUtil;
import com.dalnevan.ads.sdk.manager.PauseAdManager;
import com.dalnevan.ads.sdk.manager.AdScheduler;

/**
 * 广告sdk功能入口
 */
public class AdManager {

    private static AdManager instance;
    private boolean initialized = false;
    /**
     * Reads the listener from SdkBootstrap at run time instead of capturing it, so it attaches
     * whatever listener is stored at that moment and attaches nothing if none is stored.
     */
    final Runnable attachListenerTask = new Runnable() {
        @Override
        public void run() {
            if (SdkBootstrap.getAdListener() != null) {
                PauseAdManager.attach(SdkBootstrap.getAdListener());
            }

        }
    };

    /**
     * Creates the instance on first call; after reset() the next call builds a fresh one whose
     * flag starts false.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * Clears the flag and drops the shared instance, so callers still holding the old object also
     * see it as not initialized.
     */
    public void reset() {
        initialized = false;
        instance = null;
    }

    public void resetInitialized() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * After a previous init has succeeded, the callback gets onSuccess at once and AdtAds is not
     * called again.
     */
    public synchronized void init(final Context activity, final AdCallback callback) {
        if (this.initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        String appKey = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest has no metadata, the exception is caught below and the empty key set
            // above is still passed to AdtAds.
            appKey = appInfo.metaData.getString("appKey");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdtAds.init(activity, appKey, new Callback() {
            @Override
            public void onSuccess() {
                SdkBootstrap.logString("init ok");
                // The flag changes only inside these callbacks, so isInitialized stays false until
                // AdtAds reports back.
                AdManager.this.initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String code) {
                SdkBootstrap.logString("init failed:" + code);
                AdManager.this.initialized = false;
                if (callback != null) {
                    callback.onFailure(code);
                }
            }
        });
    }

    public void initServices(Context context) {
        SdkInitUtil.init(context);
    }

    public void reportStart(Context context) {
        SdkBootstrap.showRatingDialog(context);
    }

    /**
     * 注册广告生命周期监听
     */
    public void registerListener(AdLifecycle adLifecycle) {
        SdkBootstrap.setAdListener(adLifecycle);
        // 在带Looper的新线程上执行attachListenerTask
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // post only queues the task; the loop below runs it on this thread, and because
                // quitSafely was already requested, the loop returns once that queued task has
                // run.
                new Handler().post(attachListenerTask);
                // 执行完已投递的任务后退出Looper, 线程随之结束
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    public void showPauseAd(final Context context) {
        PauseAdManager.showPauseAd(context);
    }

    public void onBackPressed(Context context) {

    }

    // MainActivity onResume的时候调用
    public void reportResume(Context context) {
        SdkBootstrap.resume(context);
    }

    // MainActivity onPause的时候调用
    public void reportPause(Context context) {
        SdkBootstrap.pause(context);
    }

    public void reportDestroy(Context context) {
        SdkBootstrap.suspend(context);
    }

    public Context getContext() {
        return SdkBootstrap.getForegroundContext();
    }

    /**
     * The cast assumes an Activity; any other Context throws ClassCastException, which is caught
     * and printed, and no ad is requested. When called on the UI thread, runOnUiThread runs the
     * task at once.
     */
    public void showBanner(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdScheduler.getInstance().showAd(context, 0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same path as showBanner; only the number passed to showAd differs (1 here, 0
                    // and 2 in the sibling methods).
                    AdScheduler.getInstance().showAd(context, 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示视频广告
     */
    public void showVideo(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdScheduler.getInstance().showAd(context, 2);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

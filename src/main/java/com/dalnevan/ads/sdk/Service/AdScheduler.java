/*
 * Polls the cached INNER placement on a Handler loop and shows a video ad through AdManager. A
 * show needs four things: the placement is enabled, its enable time has passed since start(), its
 * gap time has passed since the last show, and the app is in the foreground. start() must be
 * called once to seed the clocks and post the first message. After that, every check posts the
 * next one: after 60 seconds while settings are missing or disabled, and after 30 seconds
 * otherwise.
 */
package com.dalnevan.ads.sdk.Service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnevan.ads.sdk.AdManager;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.config.AdPlacement;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.manager.AdCache;

public class AdScheduler {
    /**
     * Message code used by start() and by every repost; removeMessages in start() clears only this
     * code.
     */
    private final int msgWhat = 1001;
    private long startTime = 0;
    /**
     * Seeded with the start time, so the first show also waits the full gap time counted from
     * start().
     */
    private long lastShowTime = 0;
    private long currentTime = 0;
    private boolean initialized = false;

    private Context context;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this scheduler, which is the thread that first calls getInstance().
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == msgWhat)
            {
                AdBean adConfig = AdCache.getInstance().getAdSet(AdPlacement.INNER);
                if(adConfig == null)
                {
                    handler.sendEmptyMessageDelayed(msgWhat, 60000);
                    return;
                }

                if(!adConfig.isEnable())
                {
                    handler.sendEmptyMessageDelayed(msgWhat, 60000);
                    SdkBootstrap.logString("inner: closed");
                    return;
                }

                currentTime = System.currentTimeMillis();
                // Times are compared in milliseconds. For example, with an enable time of 60000
                // and a gap of 120000, a scheduler started at T shows first at the 30-second check
                // at T+120000.
                boolean bShow = currentTime - startTime >= adConfig.getEnableTime();
                if(!bShow)
                {
                    handler.sendEmptyMessageDelayed(msgWhat, 30000);
                    SdkBootstrap.logString("inner: enable time not ok");
                    return;
                }

                boolean differGap = currentTime - lastShowTime >= adConfig.getEnableGapTime();
                if(!differGap)
                {
                    handler.sendEmptyMessageDelayed(msgWhat, 30000);
                    SdkBootstrap.logString("inner: enable gap time not ok");
                    return;
                }

                // The ad is shown only while the app is not paused and a foreground context exists.
                boolean appActivie = !SdkBootstrap.isPaused(context);

                if(appActivie && SdkBootstrap.getForegroundContext() != null)
                {
                    // Recorded before the show request, so the gap is measured from the request
                    // and not from when the ad closes.
                    lastShowTime = System.currentTimeMillis();
                    SdkBootstrap.logString("inner: show ad");
                    AdManager.getInstance().showVideo(SdkBootstrap.getForegroundContext());
                }
                else
                {
                    handler.sendEmptyMessageDelayed(msgWhat, 30000);
                    SdkBootstrap.logString("inner: app not active");
                    return;
                }

                handler.sendEmptyMessageDelayed(msgWhat, 30000);
            }
        }
    };

    public AdScheduler()
    {
        SdkBootstrap.logString("run service start");
    }

    private static AdScheduler instance = null;

    public static AdScheduler getInstance(){
        if(instance == null){
            instance = new AdScheduler();
        }
        return instance;
    }

    public void start(Context context)
    {
        // A second call is ignored, keeping the first context and start time.
        if(initialized)
            return;
        initialized = true;
        SdkBootstrap.logString("run service init");
        this.context = context;
        this.startTime = System.currentTimeMillis();
        lastShowTime = System.currentTimeMillis();
        currentTime = System.currentTimeMillis();
        handler.removeMessages(msgWhat);
        handler.sendEmptyMessage(msgWhat);
    }
}

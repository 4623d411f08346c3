/*
 * Demo host activity for the SDK: each button calls one AdManager show method, and each lifecycle
 * callback passes the event to AdManager after the framework's own handling. onCreate inflates its
 * layout by resource name, hands the pop-ad button to SdkBootstrap as the root view, then asks for
 * storage permission, starts services, reports start and requests a banner. It also implements
 * AdLifecycle with empty callbacks, so it can register itself before a pause ad is shown.
 */
package com.dalnevan.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dalnevan.ads.sdk.callback.AdLifecycle;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

public class TSMainActivity extends Activity implements AdLifecycle {
    public String getTag() {
        return "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().onBackPressed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().reportPause(this);
        SdkBootstrap.logString("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().reportResume(this);
        SdkBootstrap.logString("onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().reportDestroy(this);
        SdkBootstrap.logString("onDestroy");
    }

    /**
     * Holds this activity so the anonymous click listeners can pass it to AdManager; it is set
     * first thing in onCreate, before any listener can fire.
     */
    private Context context = null;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Views can only be found after setContentView; the layout and ids are looked up by name
        // through ResourceUtil, so renaming a resource means changing these strings.
        setContentView(ResourceUtil.getLayoutId(this, "activity_cdts_main"));

        findViewById(ResourceUtil.getId(this, "button_showad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示广告
                AdManager.getInstance().showBanner(TSMainActivity.this.context);
            }
        });
        findViewById(ResourceUtil.getId(this, "button_show_interstitial_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示插屏广告
                AdManager.getInstance().showInterstitial(TSMainActivity.this.context);
            }
        });

        findViewById(ResourceUtil.getId(this, "button_show_video_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示视频广告
                AdManager.getInstance().showVideo(TSMainActivity.this.context);
            }
        });

        findViewById(ResourceUtil.getId(this, "button_show_pause_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration happens before showPauseAd, but the attach itself runs later on a
                // separate thread inside AdManager.
                AdManager.getInstance().registerListener(TSMainActivity.this);
                // 显示暂停广告
                AdManager.getInstance().showPauseAd(TSMainActivity.this.context);
            }
        });

        View targetView = findViewById(ResourceUtil.getId(this, "button_show_pop_ad"));
        
        // Besides opening the web game when clicked, this button is handed to SdkBootstrap as the
        // root view.
        SdkBootstrap.setRootView(targetView);
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到网页游戏中
                context.startActivity(new Intent(context, WebGameActivity.class));
            }
        });

        SdkBootstrap.requestStoragePermission(this);
        SdkBootstrap.logString(SdkBootstrap.getLauncherActivityName(this));
        AdManager.getInstance().initServices(this);
        AdManager.getInstance().reportStart(this);
        // onCreate runs on the UI thread, so runOnUiThread inside showBanner runs the request at
        // once, after initServices and reportStart.
        AdManager.getInstance().showBanner(context);
    }

    /**
     * These AdLifecycle callbacks do nothing, so registering this activity attaches a listener
     * with no effect.
     */
    @Override
    public void init(Context context) {

    }


    @Override
    public void show(Context context) {

    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void destroy(Context context) {

    }

}

/*
 * Full-screen WebView activity that opens a browser game, optionally gated by an ad configuration.
 * onCreate reads an ad id and a comma-separated URL list from the "game" bundle, picks one URL in
 * turn using a counter stored in shared preferences, and loads timer tick counts from the AdBean
 * cached for that id. A main-thread Handler counts those ticks down every 100 ms: one count blocks
 * key handling while it is positive, and the other shows the close button when it reaches zero.
 * Page requests go first to GameRoute with a file path built from the URL hash and fall back to
 * normal loading, and a broadcast receiver closes the activity when Home is pressed.
 */
package com.dalnevan.ads.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.config.DensityUtil;
import com.dalnevan.ads.sdk.config.EventTracker;
import com.dalnevan.ads.sdk.config.GameRoute;
import com.dalnevan.ads.sdk.config.HashUtil;
import com.dalnevan.ads.sdk.config.PrefsUtil;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.manager.AdCache;

import java.io.File;

public class WebGameActivity extends Activity {
    private WebView webView;
    private ImageView closeButton;
    private Context activity;
    private String gameUrl;
    public static final String CLICK_EVENT = "shortcut_game_click";
    public static final String IN_EVENT = "web_game_in";
    public static final String LOAD_EVENT = "web_game_load";
    public static final String TIME_EVENT = "web_game_time";
    private Long elapsedTime = 0L;
    AdBean adConfig;
    /**
     * Remaining 100 ms ticks during which onKeyDown swallows keys; zero means no wait.
     */
    private int skipWaitTicks = 0;
    /**
     * Remaining 100 ms ticks before the close button is shown and made clickable.
     */
    private int closeWaitTicks = 0;
    private int pendingCount = 0;
    private String adId = "";
    private String gameUrls = "";
    /**
     * Created during construction on the main thread, so its messages run there. Message 1
     * decrements skipWaitTicks and reschedules itself until the count reaches zero; message 2 does
     * the same for closeWaitTicks and then shows the close button. Example: a close delay of 3000
     * gives 30 ticks, so the button appears on the 31st message, about 3 s later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (skipWaitTicks <= 0) {
                    skipWaitTicks = 0;
                } else {
                    --skipWaitTicks;
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            } else if (msg.what == 2) {
                if (closeWaitTicks <= 0) {
                    try {
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    --closeWaitTicks;
                    handler.sendEmptyMessageDelayed(2, 100);
                }
            };
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_web_game"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        registerHomeReceiver();

        String action = getIntent().getAction();
        // The click event is logged only when the launching intent carries the "webgame" action.
        if (action != null && !TextUtils.isEmpty(action) && TextUtils.equals(action, "webgame")) {
            EventTracker.logEvent(CLICK_EVENT);
        }
        Bundle bundle = getIntent().getBundleExtra("game");
        if (bundle != null) {
            // A bundle without this key leaves adId null, which the check below treats like an
            // empty id, so the default URL is kept.
            adId = bundle.getString("adId");
            SdkBootstrap.logString(adId);
            gameUrls = bundle.getString("game_urls");
        }

        gameUrl = "http://play.example";

        if (adId != null && !adId.equalsIgnoreCase("")) {

            adConfig = AdCache.getInstance().getAdSet(adId);
            if (adConfig != null) {
                // Dividing by the 100 ms tick period turns each delay into a tick count and drops
                // any remainder: 250 gives 2 ticks.
                skipWaitTicks = adConfig.getNaRbDelayTime() / 100;
                closeWaitTicks = adConfig.getNaCbDelayTime() / 100;
            }

            SdkBootstrap.logString( "gameUrls:" + gameUrls);
            // An empty list splits into one empty entry, so the length is never zero here, and the
            // fallback below then restores the default URL.
            String []urls = gameUrls.split(",");
            if (urls.length > 0) {
                // 轮流选择游戏地址
                int index = PrefsUtil.getInt(this, "gameNum", 0, "adz_preferences");
                SdkBootstrap.logString( "index:" + index + "  " + urls.length);
                // Rotation example: with three URLs and a stored counter of 4, urls[1] is used and
                // 5 is saved, so successive launches cycle through the list.
                gameUrl = urls[index % urls.length];
                PrefsUtil.putInt(this, "gameNum", index + 1, "adz_preferences");

            }
        }

        if (gameUrl == null || gameUrl.equalsIgnoreCase("")) {
            gameUrl = "http://play.example";
        }

        this.initViews();
        this.initWebView();

        // Both countdowns start now; with no config both counts are zero, so the first messages
        // end the skip wait and show the close button at once.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }

    private void initViews() {
        EventTracker.logEvent(IN_EVENT);
        webView = findViewById(ResourceUtil.getId(this, "wv_game_webview"));
        closeButton = findViewById(ResourceUtil.getId(this, "iv_game_close"));
        // The close button is enlarged to 35 dp only when the config asks for it and a URL list
        // was supplied.
        if (adConfig != null && adConfig.isNaCbExpand() && !"".equals(this.gameUrls)) {
            ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(this, 35.0f);
            layoutParams.width = DensityUtil.dpToPx(this, 35.0f);
            closeButton.setLayoutParams(layoutParams);
        }
        // Stays unclickable until message 2 finishes its countdown and enables it.
        closeButton.setClickable(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) activity).finish();
            }
        });
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        // 支持JS和DOM Storage
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        SdkBootstrap.logString(gameUrl);

        // The stored game is keyed by a hash of the chosen URL inside the app's private files
        // directory, and the same path is handed to GameRoute for every intercepted request.
        String filePath = this.getFilesDir() + File.separator + HashUtil.hash(gameUrl);
        File file = new File(filePath);
        // Without that file, the game is handed to GameRoute.loadGame and the activity is asked to
        // finish.
        if (!file.exists()) {
            SdkBootstrap.logString("load url");
            GameRoute.loadGame(this, gameUrl);
            finish();
        }

        SdkBootstrap.logString(filePath);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 是否在WebView内加载页面
                view.loadUrl(url);
                // Returning true after loadUrl keeps every navigation inside this WebView.
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = GameRoute.interceptRequest(filePath, view, url);
                // A null response from GameRoute means the request falls through to WebView's
                // normal loading.
                if (response == null) {
                    return super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });

        webView.loadUrl(gameUrl);
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no history do the checks below
        // apply.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            // These checks apply to any key: while the skip countdown runs, or when the config
            // disallows it, super is skipped, so the default back handling never starts.
            if (skipWaitTicks > 0) {
                return false;
            }
            if (this.adConfig != null && !this.adConfig.isNaRbClick()) {
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    private HomeWatcherReceiver homeReceiver = null;

    private void registerHomeReceiver() {
        homeReceiver = new HomeWatcherReceiver();
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Home presses arrive as ACTION_CLOSE_SYSTEM_DIALOGS broadcasts; the receiver is
        // unregistered in onDestroy.
        registerReceiver(homeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != homeReceiver) {
            try {
                // unregisterReceiver throws when the receiver is not registered; the exception is
                // caught and printed so teardown continues.
                unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String HOME_KEY_VALUE = "homekey";
        private static final String REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 获得reason
                final String reason = intent.getStringExtra(REASON_KEY);
                // Only the "homekey" reason finishes the activity; broadcasts with any other
                // reason are ignored.
                if (TextUtils.equals(HOME_KEY_VALUE, reason)) {
                    // 点击home事件
                    WebGameActivity.this.finish();
                }
            }
        }
    }
}

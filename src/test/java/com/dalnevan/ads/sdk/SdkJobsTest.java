/*
 * Drives the ad SDK through whole jobs (starting screens, preloading exit ads, timed inner videos,
 * cached web games, the rating dialog, push messages, ADT start-up) and checks what each leaves
 * behind: ad sets and their show counts, recorded analytics event names, logs under one tag,
 * started intents, notifications, dialogs and toasts. setUp clears the SDK's process-wide state so
 * each test starts as in a new process, and tearDown stops any local stub servers. Time-based
 * rules are checked by advancing the main looper's clock in steps that fall just before and just
 * after a threshold. Failure paths are forced by editing the shipped config and loading it through
 * useConfig.
 */
package com.dalnevan.ads.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.aiming.mdt.sdk.AdtAds;
import com.bramerel.editor.camera.picture.lomo.AboutActivity;
import com.bramerel.editor.camera.picture.lomo.MainActivity;
import com.dalnevan.ads.sdk.Service.MyFirebaseInstanceIDService;
import com.dalnevan.ads.sdk.Service.MyFirebaseMessagingService;
import com.dalnevan.ads.sdk.Views.TSBannerAdViewEx;
import com.dalnevan.ads.sdk.callback.AdCallback;
import com.dalnevan.ads.sdk.config.AdPlacement;
import com.dalnevan.ads.sdk.config.PrefsUtil;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.config.ShortcutManager;
import com.dalnevan.ads.sdk.config.StoragePath;
import com.dalnevan.ads.sdk.manager.AdCache;
import com.dalnevan.ads.sdk.manager.ExitAdPreloader;
import com.dalnevan.ads.sdk.manager.InterstitialLoader;
import com.bramerel.stub.FeedbackServer;
import com.dalnevan.ads.stub.GameHostServer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.dalnevan.ads.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Set only by the web game test; other tests leave both null, which is why tearDown checks
     * before stopping them.
     */
    private GameHostServer server;
    private FeedbackServer feedback;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (feedback != null) {
            feedback.stop();
        }
        // System properties live for the whole JVM, so any proxy setting is removed before later
        // tests run.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        // Keeps the recorded order, so tests can compare the tail of the list with an exact
        // sequence.
        for (android.util.Pair<String, Bundle> e : FirebaseAnalytics.EVENTS) {
            names.add(e.first);
        }
        return names;
    }

    private static boolean logged(String text) {
        // Matches by substring inside each message, and only among entries logged under the TSSDK
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TSSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Activity tsMain() {
        // Runs the full start-up lifecycle, then runs tasks that are already due without moving
        // the clock.
        Activity activity = Robolectric.buildActivity(TSMainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    @Test
    public void startParsesConfigLogsEventsAndPreloadsExitAd() {
        Activity activity = tsMain();

        // Each ad placement key must have an ad set in the cache once start-up has parsed the
        // config.
        for (String key : new String[]{AdPlacement.KEY_NATIVE, AdPlacement.KEY_INTERSTITIAL, AdPlacement.KEY_H5,
                AdPlacement.KEY_EXIT, AdPlacement.INNER, AdPlacement.BANNER}) {
            assertNotNull(key, AdCache.getInstance().getAdSet(key));
        }
        assertTrue(events().containsAll(java.util.Arrays.asList("install", "update", "start")));
        Intent shortcut = null;
        // Keeps the last shortcut-install broadcast; if none was sent, shortcut stays null and the
        // next line fails the test with an exception.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (ShortcutManager.ACTION_INSTALL_SHORTCUT.equals(i.getAction())) {
                shortcut = i;
            }
        }
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(TSMainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(logged("run service init"));

        // The exit ad is not ready at 29 s and is ready by 30.5 s, so the preload fires between
        // the two; source 0 is the first candidate, as sources 1 and 2 show up in the exit test
        // when earlier candidates fail.
        idle(29000);
        assertFalse(ExitAdPreloader.isReady());
        idle(1500);
        assertTrue(ExitAdPreloader.isReady());
        assertEquals(0, ExitAdPreloader.getReadySource());
    }

    @Test
    public void photoAppStartsSdkThenShowsNativeAndInterstitial() throws Exception {
        // Opening the photo app's main screen starts the SDK, which then shows a native ad dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        assertEquals("Facebook native", nativeAdShown());

        Robolectric.buildActivity(AboutActivity.class).setup();
        idle(0);
        // The ADT interstitial sits in a private field, read by reflection to get its show count.
        assertEquals(1, ((com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd) get(InterstitialLoader.class,
                InterstitialLoader.getInstance(), "adtInterstitial")).getShownCount());
        assertTrue(logged("load interstitial fb error:1001"));
    }

    @Test
    public void bannerViewWaitsForConfigThenShowsFirstBannerThatLoads() {
        // With no config loaded yet the banner adds no child; once the local config loads and 10 s
        // pass, it holds exactly one AdMob view.
        TSBannerAdViewEx banner = new TSBannerAdViewEx(app());
        ViewGroup frame = banner.findViewById(ResourceUtil.getId(app(), "cdts_ad_banner_fl_ex"));
        idle(0);
        assertEquals(0, frame.getChildCount());

        SdkBootstrap.loadLocalConfig(app());
        idle(10000);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void exitAdPreloadGoesThroughCandidates() throws Exception {
        tsMain();
        JSONArray config = shippedConfig();
        // A blank adLocation on the first entry of the exit placement's first group makes that
        // candidate fail, so the preload moves on and the last four events show the Facebook
        // failure followed by an AdMob success.
        contents(config, AdPlacement.KEY_EXIT, 0).getJSONObject(0).put("adLocation", "");
        useConfig(config);

        ExitAdPreloader.preload(app());
        idle(0);
        assertTrue(ExitAdPreloader.isReady());
        assertEquals(1, ExitAdPreloader.getReadySource());
        assertNotNull(ExitAdPreloader.getAdmobAd());
        assertEquals(java.util.Arrays.asList("pre_exit_ad_request_fb", "pre_exit_ad_load_error_fb",
                "pre_exit_ad_request_admob", "pre_exit_ad_loaded_admob"), events().subList(events().size() - 4, events().size()));

        // an AdMob failure goes on to ADT
        contents(config, AdPlacement.KEY_EXIT, 0).getJSONObject(1).put("adLocation", "");
        // The same config object is edited again, so the first entry stays blank and now the
        // second is blank too; the sequence goes on to ADT, source 2.
        useConfig(config);
        ExitAdPreloader.preload(app());
        idle(0);
        assertTrue(ExitAdPreloader.isReady());
        assertEquals(2, ExitAdPreloader.getReadySource());
        assertEquals(java.util.Arrays.asList("pre_exit_ad_request_fb", "pre_exit_ad_load_error_fb",
                "pre_exit_ad_request_admob", "pre_exit_ad_load_error_admob", "pre_exit_ad_request_adt",
                "pre_exit_ad_loaded_adt"), events().subList(events().size() - 6, events().size()));
    }

    @Test
    @Config(instrumentedPackages = "com.dalnevan.ads.sdk.Service")
    public void innerVideoAfterEnableTimeAndGapWhileInFront() {
        org.robolectric.android.controller.ActivityController<TSMainActivity> screen =
                Robolectric.buildActivity(TSMainActivity.class).setup();
        idle(0);
        Activity activity = screen.get();
        // The H5 ad set keeps two show counters, read fresh at each check.
        java.util.function.Supplier<int[]> shown = () -> AdCache.getInstance().getAdSet(AdPlacement.KEY_H5).getShownCounts();
        // Nothing shows at 115 s and the first video shows by 125 s; the second shows between 225
        // s and 255 s, so the gap after the first is between 100 and 140 s.
        idle(115000);
        assertArrayEquals(new int[]{0, 0}, shown.get());
        idle(10000);
        assertArrayEquals(new int[]{1, 0}, shown.get());
        assertNotNull(started(activity, WebGameActivity.class));
        idle(100000);
        assertArrayEquals(new int[]{1, 0}, shown.get());
        idle(30000);
        assertArrayEquals(new int[]{1, 1}, shown.get());

        // once the screen is closed, no more ads
        screen.pause().stop().destroy();
        // After the screen is destroyed, 150 s more give no further shows.
        idle(150000);
        assertArrayEquals(new int[]{1, 1}, shown.get());
    }

    /**
     * Builds the intent shape the web game screen reads: a bundle under "game" holding the ad id
     * and the game URL list, with action "game".
     */
    private static Intent game(String urls) {
        Bundle bundle = new Bundle();
        bundle.putString("adId", AdPlacement.KEY_H5);
        bundle.putString("game_urls", urls);
        return new Intent(app(), WebGameActivity.class).putExtra("game", bundle).setAction("game");
    }

    @Test
    public void webGameDownloadsThenServesCachedPage() throws Exception {
        // the servers as the start wires them: feedback first, then the game host
        feedback = FeedbackServer.start();
        server = GameHostServer.start();
        Activity main = tsMain();
        // The first open finds no cached page, so the game screen finishes at once while the page
        // downloads; the file is named by HashUtil.hash of the URL in the files directory, and
        // waitFor polls until it appears.
        View webGame = main.findViewById(ResourceUtil.getId(main, "button_show_pop_ad"));
        webGame.performClick();
        Activity bare = Robolectric.buildActivity(WebGameActivity.class, started(main, WebGameActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
        File home = new File(app().getFilesDir(), com.dalnevan.ads.sdk.config.HashUtil.hash("http://play.example"));
        waitFor(home::isFile);
        assertEquals(java.util.Collections.singletonList("play.example/"), server.getRequests());
        webGame.performClick();
        // With the page cached, the second open stays on screen.
        assertFalse(Robolectric.buildActivity(WebGameActivity.class, started(main, WebGameActivity.class)).setup().get().isFinishing());

        SdkBootstrap.loadLocalConfig(app());
        String url = "http://game.example/g/9.html";
        final File cached = new File(app().getFilesDir(), com.dalnevan.ads.sdk.config.HashUtil.hash(url));

        // The configured game URL follows the same pattern: first open finishes and downloads,
        // second open loads from cache.
        Activity first = Robolectric.buildActivity(WebGameActivity.class, game(url)).setup().get();
        assertTrue(first.isFinishing());
        waitFor(cached::isFile);
        assertEquals(java.util.Arrays.asList("play.example/", "game.example/g/9.html"), server.getRequests());

        Activity second = Robolectric.buildActivity(WebGameActivity.class, game(url)).setup().get();
        assertFalse(second.isFinishing());
        WebView web = second.findViewById(ResourceUtil.getId(second, "wv_game_webview"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The web client serves the cached page itself, so the server's request count stays at
        // two.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        assertTrue(new java.util.Scanner(page.getData()).useDelimiter("\\A").next().contains("<canvas"));
        assertEquals(2, server.getRequests().size());

        View close = second.findViewById(ResourceUtil.getId(second, "iv_game_close"));
        // The close button is 35 dp wide. At 1.5 s it is still hidden and back is not consumed; by
        // 3.5 s it is visible and back is consumed.
        assertEquals(com.dalnevan.ads.sdk.config.DensityUtil.dpToPx(second, 35), close.getLayoutParams().width);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        idle(1500);
        assertFalse(second.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNotEquals(View.VISIBLE, close.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        // The home key broadcast finishes the game screen.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
        assertTrue(second.isFinishing());
    }

    private static RatingBar stars(Dialog dialog) {
        // Looks the rating bar up by resource name through ResourceUtil, against the dialog's
        // context.
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "cdts_star_star"));
    }

    @Test
    public void ratingOpensStoreOrThanksAndMarksRated() {
        Activity activity = tsMain();
        // Start-up shows the rating dialog as the first dialog.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog instanceof com.dalnevan.ads.sdk.rating.RatingDialog);
        // Five stars open the app's store page with a view intent and set the rated flag in
        // preferences.
        stars(dialog).setRating(5);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                store.getDataString());
        assertTrue(PrefsUtil.getBoolean(app(), "cdts_rated_app_start", false));

        // Clears the rated flag and shows a new dialog to check the low-rating path: two stars
        // give the THANKS toast, start no activity, dismiss the dialog and still set the flag.
        PrefsUtil.putBoolean(app(), "cdts_rated_app_start", false);
        Dialog again = new com.dalnevan.ads.sdk.rating.RatingDialog(activity);
        again.show();
        stars(again).setRating(2);
        idle(0);
        assertEquals("THANKS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(again.isShowing());
        assertTrue(PrefsUtil.getBoolean(app(), "cdts_rated_app_start", false));
    }

    @Test
    public void pushPostsNotificationsAndReloadsConfig() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle push = new Bundle();
        push.putString("gcm.notification.title", "Hello");
        push.putString("gcm.notification.body", "New filters");
        // A push with a notification title and body posts a notification whose tap opens the photo
        // app's main screen, and records get_cloud_msg.
        service.onMessageReceived(new RemoteMessage(push));
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(events().contains("get_cloud_msg"));

        JSONArray cloud = shippedConfig();
        placement(cloud, AdPlacement.KEY_H5).put("apName", "cloud video");
        // Writes the edited config into the SDK's storage directory under the same file name as
        // the shipped asset.
        File file = new File(StoragePath.getDirectory() + app().getPackageName() + "_v42.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(cloud.toString().getBytes("UTF-8"));
        }
        Bundle data = new Bundle();
        data.putString("action", "game");
        data.putString("loadConfig", "1");
        // A data push with action "game" posts a notification that opens the game screen;
        // loadConfig "1" reloads the config, which waitFor polls for until the H5 ad set has the
        // new name, then preferences hold it too.
        service.onMessageReceived(new RemoteMessage(data));
        open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(WebGameActivity.class.getName(), open.getComponent().getClassName());
        waitFor(() -> AdCache.getInstance().getAdSet(AdPlacement.KEY_H5) != null
                && "cloud video".equals(AdCache.getInstance().getAdSet(AdPlacement.KEY_H5).getApName()));
        assertTrue(PrefsUtil.getString(app(), "TS_LOCAL_CONFIG_V2", "").contains("cloud video"));

        // Starting the token service logs the refreshed token under the SDK tag.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("TSSDK").stream()
                .anyMatch(log -> log.msg.startsWith("Refreshed token: ")));
    }

    @Test
    public void demoScreenButtonsEachDoTheirJob() throws Exception {
        Activity activity = tsMain();
        idle(30000);
        // No intent names android.app.Activity as its component, so this drains every intent
        // started so far and leaves later checks only newer ones.
        started(activity, Activity.class);

        // Each demo button is pressed in turn and checked: native, interstitial, video, pause and
        // pop ads.
        activity.findViewById(ResourceUtil.getId(activity, "button_showad")).performClick();
        idle(0);
        assertEquals("ADT native 2", nativeAdShown());

        activity.findViewById(ResourceUtil.getId(activity, "button_show_interstitial_ad")).performClick();
        idle(0);
        assertEquals(1, ((com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd) get(InterstitialLoader.class,
                InterstitialLoader.getInstance(), "adtInterstitial")).getShownCount());

        activity.findViewById(ResourceUtil.getId(activity, "button_show_video_ad")).performClick();
        idle(0);
        Bundle game = started(activity, WebGameActivity.class).getBundleExtra("game");
        assertEquals(AdPlacement.KEY_H5, game.getString("adId"));
        assertTrue(game.getString("game_urls").startsWith("http://game.example/"));

        activity.findViewById(ResourceUtil.getId(activity, "button_show_pause_ad")).performClick();
        // The pause ad is polled for, so it may arrive after work off the main thread.
        waitFor(() -> "facebook".equals(nativeAdShown()));

        activity.findViewById(ResourceUtil.getId(activity, "button_show_pop_ad")).performClick();
        assertNotNull(started(activity, WebGameActivity.class));
    }

    @Test
    public void adtInitUsesManifestAppKey() throws Exception {
        // Records each callback result in order, to check one success and then one failure.
        final List<String> results = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(String code) {
                results.add("fail:" + code);
            }
        };
        Activity activity = Robolectric.buildActivity(TSMainActivity.class).create().get();
        AdManager.getInstance().init(activity, callback);
        idle(0);
        // The first init reads the app key from manifest meta-data and passes it to ADT.
        assertEquals("adt-app-key", AdtAds.appKey);
        assertTrue(AdManager.getInstance().isInitialized());

        AdManager.getInstance().reset();
        // Edits the package info Robolectric keeps, so later reads of the manifest meta-data see
        // an empty key.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("appKey", "");
        AdManager.getInstance().init(activity, callback);
        idle(0);
        assertEquals(java.util.Arrays.asList("ok", "fail:empty appKey"), results);
        assertFalse(AdManager.getInstance().isInitialized());
    }
}

/*
 * Robolectric tests of the ad SDK's runtime rules: per-slot show limits and their daily reset,
 * fallback through failing contents, banner failover, the ad text's shimmer animator, request
 * retry while config parses, config parsing with game routes, and game URL rotation. Each test
 * starts from reset() and a freshly set-up Activity, installs a config with useConfig or
 * SdkBootstrap.loadLocalConfig, and requests ads through AdScheduler.showAd. It then runs the main
 * looper with idle before it reads results. Results come from the latest dialog, AdCache show
 * counts, preferences, or private fields that get and set reach by reflection. tearDown stops the
 * stub game server and clears the HTTP proxy properties so they do not carry into the next test.
 */
package com.dalnevan.ads.sdk.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalnevan.ads.sdk.TSMainActivity;
import com.dalnevan.ads.sdk.WebGameActivity;
import com.dalnevan.ads.sdk.Views.TSADTextView;
import com.dalnevan.ads.sdk.Views.TSBannerAdViewEx;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.config.AdPlacement;
import com.dalnevan.ads.sdk.config.GameRoute;
import com.dalnevan.ads.sdk.config.HashUtil;
import com.dalnevan.ads.sdk.config.PrefsUtil;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.stub.GameHostServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalnevan.ads.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private Activity activity;
    /**
     * Started only by the game URL test, so it is null in every other test, which is why tearDown
     * checks it before stopping it.
     */
    private GameHostServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Builds one group item that carries only the location, name, type and platform keys; the
     * fallback test later edits the location of items built here.
     */
    private static JSONObject content(String location, String name, String type, String platform) throws Exception {
        return new JSONObject().put("adLocation", location).put("contentName", name)
                .put("adTypeName", type).put("platformName", platform);
    }

    /** The shipped config with the native placement's slots and groups replaced. */
    private static JSONArray nativeSlots(String groups, String max, String types, JSONArray... contents)
            throws Exception {
        // Starts from the shipped config so every other placement stays as shipped; only the
        // native placement object is edited in place.
        JSONArray config = shippedConfig();
        JSONObject p = placement(config, AdPlacement.KEY_NATIVE);
        // Each value is a comma list with one entry per group, e.g. "1,2", "2,1" and "2,1" in the
        // rotation test.
        p.put("apGroup", groups).put("apGroupMaximum", max).put("apGroupRequest", types);
        JSONArray list = new JSONArray();
        // Group names come from the list length before each put, so the arrays become g0, g1 and
        // so on in argument order.
        for (JSONArray c : contents) {
            list.put(new JSONObject().put("groupName", "g" + list.length()).put("content", c));
        }
        p.put("groups", list);
        return config;
    }

    private String showNative() {
        // The latest dialog is compared by identity afterwards, so a dialog left from an earlier
        // call is not taken for a new show, and the result is null when none appeared.
        Object before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AdScheduler.getInstance().showAd(activity, 0);
        idle(0);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() == before ? null : nativeAdShown();
    }

    @Test
    public void slotsRotateTypeTwoSlotDrainsFirstAndLimitsStopShows() throws Exception {
        // Two groups: the first may be shown twice and the second once; the expected order A, A,
        // B, null shows the first slot drained before the second, then no dialog once both limits
        // are hit.
        useConfig(nativeSlots("1,2", "2,1", "2,1",
                new JSONArray().put(content("a", "A", "Native", "adt")),
                new JSONArray().put(content("b", "B", "Native", "facebook"))));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(showNative());
        }
        assertEquals(Arrays.asList("A", "A", "B", null), shown);
        // The per-slot counts equal the maxima {2, 1}, which is why the fourth request showed
        // nothing.
        assertArrayEquals(new int[]{2, 1}, AdCache.getInstance().getAdSet(AdPlacement.KEY_NATIVE).getShownCounts());

        // a config reload keeps today's counts
        SdkBootstrap.loadLocalConfig(app());
        // Even after the reload rebuilds the ad sets, the request still shows nothing, so the
        // day's counts outlive a reload.
        assertNull(showNative());

        // a new day gives the slots their limits back
        PrefsUtil.putInt(app(), "cdts_ad_run_day", PrefsUtil.getInt(app(), "cdts_ad_run_day", 0) % 28 + 1);
        // The stored run day has just moved to a different value: d % 28 + 1 stays in 1..28 and
        // differs from d (28 becomes 1, 0 becomes 1), so the first slot is served again.
        assertEquals("A", showNative());
        // Counts restart from {1, 0} instead of adding to {2, 1}, because only the first slot was
        // used after the reset.
        assertArrayEquals(new int[]{1, 0}, AdCache.getInstance().getAdSet(AdPlacement.KEY_NATIVE).getShownCounts());
    }

    @Test
    public void failingContentsFallBackToTheNextThenStop() throws Exception {
        // One group with limit 10: two native items with empty locations, an adt interstitial with
        // location x, and a native item with location y.
        JSONArray config = nativeSlots("1", "10", "1", new JSONArray()
                .put(content("", "fb", "Native", "facebook"))
                .put(content("", "admob", "Native", "admob"))
                .put(content("x", "adt", "Interstital", "adt"))
                .put(content("y", "later", "Native", "adt")));
        useConfig(config);
        // No native dialog appears, yet the adt interstitial is shown once, so the request passed
        // over the first two items and ended in the third item's interstitial show.
        assertNull(showNative());
        Object adt = get(InterstitialLoader.class, InterstitialLoader.getInstance(), "adtInterstitial");
        assertEquals(1, ((com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd) adt).getShownCount());

        // contents returns the first group's item array inside this same config object, so these
        // edits change what the next useConfig loads.
        contents(config, AdPlacement.KEY_NATIVE, 0).getJSONObject(2).put("adLocation", "");
        contents(config, AdPlacement.KEY_NATIVE, 0).getJSONObject(3).put("adLocation", "");
        useConfig(config);
        assertNull(showNative());
        // With every item failing, the test expects the scheduler's private nativeItemIndex to be
        // back at -1.
        assertEquals(-1, get(AdScheduler.class, AdScheduler.getInstance(), "nativeItemIndex"));
    }

    @Test
    public void anInterstitialFailureAfterANativeRequestGoesOnInTheInterstitialGroup() throws Exception {
        // the first interstitial comes from the group whose first item is unfilled
        SdkBootstrap.loadLocalConfig(app());
        // Both requests go out before the looper runs, so the interstitial fails while a native
        // request is already pending.
        AdScheduler.getInstance().showAd(activity, 1);
        AdScheduler.getInstance().showAd(activity, 0);
        idle(0);
        // The native request still gets its Facebook content. The interstitial went on within its
        // own group to the adt interstitial instead of moving into the native group.
        assertEquals("Facebook native", nativeAdShown());
        Object adt = get(InterstitialLoader.class, InterstitialLoader.getInstance(), "adtInterstitial");
        assertEquals(1, ((com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd) adt).getShownCount());
    }

    @Test
    public void bannerGoesOnWhenTheAdtSdkFailsToStart() throws Exception {
        JSONArray config = shippedConfig();
        JSONArray banners = contents(config, AdPlacement.BANNER, 0);
        // Index 0 is overwritten with the same JSONObject held at index 2, so the first banner
        // tried is that third entry.
        banners.put(0, banners.getJSONObject(2));
        useConfig(config);
        // no app key: the ADT SDK's init fails
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.remove("appKey");
        TSBannerAdViewEx banner = new TSBannerAdViewEx(app());
        idle(0);
        ViewGroup frame = banner.findViewById(ResourceUtil.getId(app(), "cdts_ad_banner_fl_ex"));
        // An AdMob AdView in the frame means the banner moved past the failed adt entry instead of
        // leaving the frame empty.
        assertTrue(frame.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void aBannerFailingWhilePausedGoesOnWhenResumed() {
        SdkBootstrap.loadLocalConfig(app());
        TSBannerAdViewEx banner = new TSBannerAdViewEx(app());
        ViewGroup frame = banner.findViewById(ResourceUtil.getId(app(), "cdts_ad_banner_fl_ex"));
        // Pausing before the looper runs makes the failure arrive while the view is paused.
        banner.pause();
        // the unfilled Facebook banner fails while paused
        idle(0);
        // While paused, the failure does not advance to the next banner.
        assertEquals(0, frame.getChildCount());
        banner.resume();
        idle(0);
        // resume acts on the held failure, and the next content, an AdMob view, is added.
        assertTrue(frame.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void adTextShimmerKeepsOneAnimatorAndStopsWhileDetached() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        // The root is set as content so the text view gets attached to a window when it is added,
        // which the attach and detach checks below depend on.
        activity.setContentView(root);
        TSADTextView text = new TSADTextView(activity);
        root.addView(text);
        text.layout(0, 0, 100, 20);
        ValueAnimator first = (ValueAnimator) get(TSADTextView.class, text, "animator");
        text.layout(0, 0, 200, 20);
        // A relayout at a new width leaves the earlier animator stopped, so only one sweep runs at
        // a time; the field is read again each time because it can be replaced.
        assertFalse(first.isStarted());
        // not idled: the looper would run the endless sweep's frames without end
        root.removeView(text);
        assertFalse(((ValueAnimator) get(TSADTextView.class, text, "animator")).isStarted());
        root.addView(text);
        // Reattaching starts an animator again.
        assertTrue(((ValueAnimator) get(TSADTextView.class, text, "animator")).isStarted());
        // Detached at the end so the endless animator is not left running.
        root.removeView(text);
    }

    @Test
    public void requestRetriesWhileConfigParses() throws Exception {
        SdkBootstrap.loadLocalConfig(app());
        set(SdkBootstrap.class, null, "configParsing", true);
        AdScheduler.getInstance().showAd(activity, 0);
        idle(3000);
        // After three seconds with parsing flagged nothing is shown, yet the request is held
        // rather than dropped, as the next check proves.
        assertNull(nativeAdShown());
        set(SdkBootstrap.class, null, "configParsing", false);
        idle(3000);
        // Once the flag clears, the same native request is served without another showAd call.
        assertEquals("Facebook native", nativeAdShown());

        set(SdkBootstrap.class, null, "configParsing", true);
        AdScheduler.getInstance().showAd(activity, 1);
        idle(12000);
        set(SdkBootstrap.class, null, "configParsing", false);
        idle(3000);
        // After twelve seconds of parsing and three more once it ends, the test expects no AdMob
        // interstitial to have been created.
        assertNull(get(InterstitialLoader.class, InterstitialLoader.getInstance(), "admobInterstitial"));
    }

    @Test
    public void configParsesFromPreferencesBeforeTheAsset() throws Exception {
        SdkBootstrap.loadLocalConfig(app());
        AdBean inner = AdCache.getInstance().getAdSet(AdPlacement.INNER);
        // 2 * 60 * 1000 = 120000 ms, the same value as the gap time below.
        assertEquals(2 * 60 * 1000, inner.getEnableTime());
        assertEquals(120 * 1000, inner.getEnableGapTime());
        AdBean video = AdCache.getInstance().getAdSet(AdPlacement.KEY_H5);
        assertEquals(3000, video.getNaCbDelayTime());
        assertEquals(2000, video.getNaRbDelayTime());
        assertTrue(video.isNaCbExpand() && video.isNaRbClick() && video.isEnable());
        assertArrayEquals(new int[]{30, 10}, video.getApGroupMaximum());
        AdContent game = video.getGroup(0).getItem(0);
        assertEquals("H5", game.getAdTypeName());
        assertEquals("game", game.getPlatformName());
        assertEquals("Interstital", AdCache.getInstance().getAdSet(AdPlacement.KEY_INTERSTITIAL)
                .getGroup(0).getItem(1).getAdTypeName());
        assertTrue(AdPlacement.appIcon);
        assertEquals(60 * 60 * 1000, AdPlacement.appIconTime);

        // game URLs of the config are routes: their cached pages are served beside the open one
        File dir = app().getFilesDir();
        // A page for route 2 is cached under its hash name in the files directory, and route 1's
        // hash path is passed as the open page.
        String route = "http://game.example/g/2.html";
        try (FileOutputStream out = new FileOutputStream(new File(dir, HashUtil.hash(route)))) {
            out.write("<html></html>".getBytes());
        }
        String open = new File(dir, HashUtil.hash("http://game.example/g/1.html")).getPath();
        // A configured route with a cached file is intercepted; a URL outside the configured list
        // gets null.
        assertNotNull(GameRoute.interceptRequest(open, null, route));
        assertNull(GameRoute.interceptRequest(open, null, "http://other.example/2.html"));

        // The replacement config holds only the exit placement, disabled.
        JSONArray own = new JSONArray().put(placement(shippedConfig(), AdPlacement.KEY_EXIT).put("enable", 0));
        reset();
        useConfig(own);
        assertFalse(AdCache.getInstance().getAdSet(AdPlacement.KEY_EXIT).isEnable());
        // The H5 placement is gone after reset and useConfig, so a new config replaces the
        // previous one rather than merging into it.
        assertNull(AdCache.getInstance().getAdSet(AdPlacement.KEY_H5));
    }

    @Test
    public void gameUrlRotatesThroughTheConfiguredList() throws Exception {
        server = GameHostServer.start();
        String urls = "http://game.example/g/1.html,http://game.example/g/2.html,http://game.example/g/3.html";
        Bundle bundle = new Bundle();
        bundle.putString("adId", AdPlacement.KEY_H5);
        bundle.putString("game_urls", urls);
        // Game URLs travel as a comma list inside a bundle under the game extra, with adId naming
        // the H5 placement.
        Intent intent = new Intent(app(), WebGameActivity.class).putExtra("game", bundle);
        for (int i = 0; i < 3; i++) {
            // Each of the first three launches finishes immediately; the server's recorded
            // requests show that they fetched URLs 1, 2 and 3 in turn.
            assertTrue(Robolectric.buildActivity(WebGameActivity.class, intent).setup().get().isFinishing());
        }
        // The test polls until three requests are recorded instead of reading the list at once.
        waitFor(() -> server.getRequests().size() == 3);
        assertEquals(Arrays.asList("game.example/g/1.html", "game.example/g/2.html", "game.example/g/3.html"),
                server.getRequests());
        final File first = new File(app().getFilesDir(), HashUtil.hash("http://game.example/g/1.html"));
        waitFor(first::isFile);

        Activity fourth = Robolectric.buildActivity(WebGameActivity.class, intent).setup().get();
        // The fourth launch wraps back to URL 1, whose page is now cached, so the activity stays
        // open and loads that URL in its web view.
        assertFalse(fourth.isFinishing());
        WebView web = fourth.findViewById(ResourceUtil.getId(fourth, "wv_game_webview"));
        assertEquals("http://game.example/g/1.html", shadowOf(web).getLastLoadedUrl());
        // gameNum in the adz_preferences file counts launches: four after four launches.
        assertEquals(4, PrefsUtil.getInt(app(), "gameNum", 0, "adz_preferences"));
    }
}

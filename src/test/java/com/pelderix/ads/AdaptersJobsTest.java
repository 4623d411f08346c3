/*
 * Robolectric tests of the AdColony, AppLovin and Vungle adapters and of the AppLovin
 * interstitial, MoPub interstitial and MoPub banner classes, run against stub SDK classes that
 * record calls in static lists. setUp registers a shell config with a key under "7" and one
 * AdConfig under both "pid" and "vg", marks Vungle initialized and empties every recorder. Each
 * test loads on the activity, runs the main looper, shows, and taps through the stub. It then
 * compares the ordered listener events, impression reports and overlay records, or the failure
 * codes reported for bad input.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAdService;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptersJobsTest {
    /**
     * Every listener appends here, so tests compare whole ordered lists and a missing or extra
     * callback fails the comparison.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AdConfig config;

    /**
     * Adapter callbacks are recorded as "<event> <id>", and failures as "failed <code> <id>", so
     * an empty id leaves a trailing space.
     */
    private final AdAdapterListener adapterListener = new AdAdapterListener() {
        public void onAdLoaded(Activity a, AdAdapter ad, String id) { events.add("loaded " + id); }
        public void onAdFailed(Activity a, AdAdapter ad, String code, String id) { events.add("failed " + code + " " + id); }
        public void onAdClicked(Activity a, AdAdapter ad, String id) { events.add("clicked " + id); }
        public void onAdClosed(Activity a, String id) { events.add("closed " + id); }
    };
    /**
     * Provider callbacks carry no id, so their strings are just the event name, or "failed
     * <code>".
     */
    private final AppLovinInterstitialListener providerListener = new AppLovinInterstitialListener() {
        public void onAdLoaded(AdProvider p) { events.add("loaded"); }
        public void onAdFailed(AdProvider p, String code) { events.add("failed " + code); }
        public void onAdShown(AdProvider p) { events.add("shown"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShellConfig shell = new ShellConfig();
        // AppLovin loads depend on this key: with an empty shell config the adapter fails with
        // 2015, and the interstitial provider with 2009.
        shell.getAppKeys().put("7", "sdk-key");
        AdConfigHelper.setShellConfig(shell);
        config = new AdConfig("pid", true);
        // The Vungle entry under "4" names placement vg, and the config is registered under both
        // pid and vg.
        config.getNetworkEntries().put("4", new AdEntry("vg"));
        AdConfigHelper.putAdConfig("pid", config);
        AdConfigHelper.putAdConfig("vg", config);
        // With this flag false, a Vungle load fails with 2015, as the failure test shows.
        AppState.vungleInitialized = true;
        // These recorders are static and survive from one test to the next in the same run, so
        // each test starts by emptying them.
        for (List<?> kept : Arrays.asList(ImpressionTracker.reports, BannerEventTracker.events, AdTracker.getInstance().loads,
                AdTracker.getInstance().clicks, Danmaku.shown, AdColony.shown, AppLovinAdImpl.shown, MoPubInterstitial.shown)) {
            kept.clear();
        }
        AppLovinAdService.responses.clear();
    }

    private static void idle() {
        // Runs only main-looper tasks due now; delayed tasks stay queued until play or a test
        // drains them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Shows, checks the overlay is up while the ad plays, taps the ad, lets it end and checks the overlay is gone.
    private static void play(Runnable show, Runnable tap) {
        show.run();
        idle();
        assertTrue(Danmaku.isShowing());
        tap.run();
        // Delayed tasks run here too, so the ad can finish before the overlay is checked again.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertFalse(Danmaku.isShowing());
    }

    private void load(AdAdapter ad) {
        ad.load(activity);
        idle();
    }

    @Test
    public void adColonyLoadsShowsAndCloses() throws Exception {
        // The stored ad data names product com.adc.game, which then appears in both the impression
        // report and the overlay record.
        writeAdColonyData("{\"ads\":[{\"product_id\":\"com.adc.game\"}]}");
        final AdColonyInterstitialAd ad = new AdColonyInterstitialAd(config, "zone", true, adapterListener);
        load(ad);
        assertTrue(ad.isReady("pid"));
        play(() -> ad.show(activity), () -> AdColony.shown.get(0).click());
        assertEquals(Arrays.asList("loaded zone", "clicked zone", "closed zone"), events);
        assertEquals(Arrays.asList("/at/impr 5 pid com.adc.game"), ImpressionTracker.reports);
        assertEquals(Arrays.asList("pid 6 com.adc.game"), Danmaku.shown);
        // A shown AdColony ad is no longer ready, and destroy marks the stub's shown ad expired.
        assertFalse(ad.isReady("pid"));
        ad.destroy(activity);
        assertTrue(AdColony.shown.get(0).isExpired());
    }

    @Test
    public void appLovinAdapterLoadsShowsClosesAndPreloadsAgain() {
        // The product id is taken from the market details?id= link inside the AppLovin response.
        AppLovinAdService.responses.put("zone", "<a href=\"market://details?id=com.al.game\">");
        final AppLovinAdapter ad = new AppLovinAdapter(config, "zone", true, adapterListener);
        load(ad);
        play(() -> ad.show(activity), () -> AppLovinAdImpl.shown.get(0).click());
        assertEquals(Arrays.asList("loaded zone", "clicked zone", "closed zone"), events);
        assertEquals(Arrays.asList("/at/impr 6 pid com.al.game"), ImpressionTracker.reports);
        assertEquals(Arrays.asList("pid 7 com.al.game"), Danmaku.shown);
        // Unlike AdColony, the AppLovin adapter reports ready again after its ad closes.
        assertTrue(ad.isReady("pid"));
    }

    @Test
    public void appLovinInterstitialProviderLoadsShowsOnceAndTracks() {
        AppLovinAdService.responses.put("zone", "{\"clcode\":\"details?id=com.al.inter\"}");
        final AppLovinInterstitialProvider ad = new AppLovinInterstitialProvider(config, "zone", providerListener);
        ad.loadAd(activity);
        idle();
        // A load is tracked as "7 [zone]".
        assertEquals(Arrays.asList("7 [zone]"), AdTracker.getInstance().loads);
        play(() -> ad.showAd(activity), () -> AppLovinAdImpl.shown.get(0).click());
        assertEquals(Arrays.asList("loaded", "clicked", "closed"), events);
        assertEquals(1, AdTracker.getInstance().clicks.size());
        assertEquals(Arrays.asList("/at/impr 6 pid com.al.inter"), ImpressionTracker.reports);
        assertEquals(Arrays.asList("pid 7 com.al.inter"), Danmaku.shown);
        ad.showAd(activity);
        // A second showAd after the ad has been used fails with 2007, recorded after the loaded,
        // clicked and closed events.
        assertEquals("failed 2007", events.get(3));
    }

    @Test
    public void mopubInterstitialLoadsShowsAndDestroys() {
        MopubInterstitialAd ad = new MopubInterstitialAd(activity, config, "unit", providerListener);
        ad.loadAd(activity);
        idle();
        assertTrue(ad.isAdReady());
        ad.showAd(activity);
        idle();
        MoPubInterstitial.shown.get(0).click();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // The MoPub interstitial reports loaded, shown and clicked; no closed event is recorded in
        // this sequence.
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events);
        ad.destroyAd();
        assertTrue(MoPubInterstitial.shown.get(0).isDestroyed());
    }

    @Test
    public void moPubBannerLoadsIntoContainerAndReportsClick() {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        MoPubBannerAd banner = new MoPubBannerAd(container, config, "unit", bannerListener());
        banner.loadAndShow(activity, 320, 50);
        idle();
        MoPubView view = (MoPubView) container.getChildAt(0);
        // The banner height is the screen width scaled by 50/320 with integer division, e.g. a
        // 1080-pixel-wide screen gives 1080 * 50 / 320 = 168.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 50 / 320, view.getLayoutParams().height);
        view.performClick();
        assertEquals(Arrays.asList("ready", "click"), events);
        // The tracker records each banner event with the placement and size written as height x
        // width, 50x320.
        assertEquals(Arrays.asList("8/1 pid 50x320", "0/4 pid 50x320", "8/2 pid 50x320"), BannerEventTracker.events);
        banner.destroy();
        assertTrue(view.isDestroyed());
    }

    @Test
    public void vungleLoadsPlaysAndReleasesItsListener() {
        // The product id comes from the id query parameter of the ad table's final URL.
        writeVungleAds("https://play.google.com/store/apps/details?id=com.vg.game&hl=en");
        final VungleAdapter ad = new VungleAdapter(config, "vg", true, adapterListener);
        load(ad);
        play(() -> ad.show(activity), () -> VunglePub.getInstance().click());
        assertEquals(Arrays.asList("loaded vg", "clicked vg", "closed vg"), events);
        assertEquals(Arrays.asList("/at/impr 4 pid com.vg.game"), ImpressionTracker.reports);
        assertEquals(Arrays.asList("pid 4 com.vg.game"), Danmaku.shown);
        ad.destroy(activity);
        // destroy leaves no event listeners registered on the Vungle stub.
        assertTrue(VunglePub.getInstance().getEventListeners().isEmpty());
    }

    @Test
    public void eachVungleAdapterHearsItsOwnPlacement() {
        AdConfig other = new AdConfig("pid2", true);
        other.getNetworkEntries().put("4", new AdEntry("vg2"));
        AdConfigHelper.putAdConfig("pid2", other);
        AdConfigHelper.putAdConfig("vg2", other);
        final List<String> heard = new ArrayList<>();
        VungleAdapter first = new VungleAdapter(config, "vg", true, adapterListener);
        final VungleAdapter second = new VungleAdapter(other, "vg2", true, new AdAdapterListener() {
            public void onAdLoaded(Activity a, AdAdapter ad, String id) { heard.add("loaded " + id); }
            public void onAdFailed(Activity a, AdAdapter ad, String code, String id) { heard.add("failed " + id); }
            public void onAdClicked(Activity a, AdAdapter ad, String id) { heard.add("clicked " + id); }
            public void onAdClosed(Activity a, String id) { heard.add("closed " + id); }
        });
        load(first);
        load(second);
        play(() -> second.show(activity), () -> VunglePub.getInstance().click());
        // The first adapter hears only its own load; the click and close belong to the second.
        assertEquals(Arrays.asList("loaded vg"), events);
        assertEquals(Arrays.asList("loaded vg2", "clicked vg2", "closed vg2"), heard);
        // No Vungle ad table is written in this test, so the report ends with pid2 and an empty
        // product.
        assertEquals(Arrays.asList("/at/impr 4 pid2 "), ImpressionTracker.reports);
        first.destroy(activity);
        second.destroy(activity);
        assertTrue(VunglePub.getInstance().getEventListeners().isEmpty());
    }

    @Test
    public void loadFailuresReportTheAdapterCodes() {
        load(new AdColonyInterstitialAd(config, "", false, adapterListener));
        load(new AppLovinAdapter(config, "", false, adapterListener));
        VungleAdapter vungle = new VungleAdapter(config, "", false, adapterListener);
        load(vungle);
        vungle.destroy(activity);
        AppState.vungleInitialized = false;
        load(new VungleAdapter(config, "vg", false, adapterListener));
        AdConfigHelper.setShellConfig(new ShellConfig());
        load(new AppLovinAdapter(config, "zone", false, adapterListener));
        // An empty zone fails with 2001 and an empty id; an uninitialized Vungle fails with 2015;
        // AppLovin without its key fails with 2015.
        assertEquals(Arrays.asList("failed 2001 ", "failed 2001 ", "failed 2001 ", "failed 2015 vg", "failed 2015 zone"), events);
        events.clear();
        // With the empty shell config this provider fails 2009, a null activity gives 2008, a null
        // shell config again gives 2009, and an empty MoPub unit gives 2001.
        new AppLovinInterstitialProvider(config, "zone", providerListener).loadAd(activity);
        new AppLovinInterstitialProvider(config, "zone", providerListener).loadAd(null);
        AdConfigHelper.setShellConfig(null);
        new AppLovinInterstitialProvider(config, "zone", providerListener).loadAd(activity);
        new MopubInterstitialAd(activity, config, "", providerListener).loadAd(activity);
        idle();
        assertEquals(Arrays.asList("failed 2009", "failed 2008", "failed 2009", "failed 2001"), events);
    }

    @Test
    public void bannerFailuresReportTheirCodes() {
        RelativeLayout container = new RelativeLayout(activity);
        new MoPubBannerAd(container, config, "", bannerListener()).loadAndShow(activity, 320, 50);
        new MoPubBannerAd(new FrameLayout(activity), config, "unit", bannerListener()).loadAndShow(activity, 320, 50);
        new MoPubBannerAd(null, config, "unit", bannerListener()).loadAndShow(activity, 320, 50);
        idle();
        // An empty unit fails with 2004, a FrameLayout container with 2011, and a null container
        // with 2001.
        assertEquals(Arrays.asList("fail 2004", "fail 2011", "fail 2001"), events);
    }

    @Test
    public void showWhenNotReadyOnlyProvidersReport() {
        new AdColonyInterstitialAd(config, "zone", true, adapterListener).show(activity);
        new AppLovinAdapter(config, "zone", true, adapterListener).show(activity);
        new VungleAdapter(config, "vg", true, adapterListener).show(activity);
        // Adapters shown before loading stay silent, while both providers report 2007 and no
        // impression is recorded.
        assertTrue(events.isEmpty());
        new AppLovinInterstitialProvider(config, "zone", providerListener).showAd(activity);
        new MopubInterstitialAd(activity, config, "unit", providerListener).showAd(activity);
        assertEquals(Arrays.asList("failed 2007", "failed 2007"), events);
        assertTrue(ImpressionTracker.reports.isEmpty());
    }

    @Test
    public void adColonyProductIdReadsEachForm() throws Exception {
        // JSON form wins over an earlier query form; an encoded query is decoded; a plain query
        // value needs a closing &, otherwise the result is empty.
        assertEquals("com.json", adColonyProductId("a?product_id=no&{\"product_id\":\"com.json\"}"));
        assertEquals("com.encoded", adColonyProductId("url=a%3Fproduct_id%3Dcom.encoded%26b"));
        assertEquals("com.plain", adColonyProductId("a?product_id=com.plain&b=1"));
        assertEquals("", adColonyProductId("a?product_id=com.unterminated"));
        assertEquals("", adColonyProductId("no id"));
    }

    @Test
    public void appLovinProductIdNeedsTheStorePrefix() {
        AppLovinAdService.responses.put("zone", "{\"url\":\"https://x/app?id=com.other\"}");
        final AppLovinAdapter ad = new AppLovinAdapter(config, "zone", true, adapterListener);
        load(ad);
        play(() -> ad.show(activity), () -> { });
        // A URL without the store details prefix yields an empty product.
        assertEquals(Arrays.asList("/at/impr 6 pid "), ImpressionTracker.reports);
    }

    @Test
    public void vungleProductIdIsTheFirstIdOfTheAdTable() {
        // Rows with an empty URL or without an id parameter are skipped, so the first id found is
        // com.first and later rows are ignored.
        writeVungleAds("", "https://x/a?b?ref=1", "market://details?x=1&id=com.first", "https://x?id=com.second");
        final VungleAdapter ad = new VungleAdapter(config, "vg", true, adapterListener);
        load(ad);
        play(() -> ad.show(activity), () -> { });
        ad.destroy(activity);
        assertEquals(Arrays.asList("pid 4 com.first"), Danmaku.shown);
    }

    @Test
    public void urlParserSplitsAndDecodesPairs() {
        List<UrlParser.UrlParam> params = UrlParser.parseQuery("a=1&&flag&q=x%20y+z&id=com.app=2&bad=%zz");
        List<String> pairs = new ArrayList<>();
        for (UrlParser.UrlParam p : params) {
            pairs.add(p.name + "|" + p.value);
        }
        // Empty segments between && are dropped; a bare name gets an empty value; + and %20 both
        // decode to a space; only the first = splits, so the value keeps =2; a bad escape stays as
        // written.
        assertEquals(Arrays.asList("a|1", "flag|", "q|x y z", "id|com.app=2", "bad|%zz"), pairs);
        assertTrue(UrlParser.parseQuery(null).isEmpty());
    }

    private BannerAdListener bannerListener() {
        return new BannerAdListener() {
            public void onADReady() { events.add("ready"); }
            public void onADFail(String code) { events.add("fail " + code); }
            public void onADClick() { events.add("click"); }
        };
    }

    /**
     * Returns the product part of the first impression report, after the fixed "/at/impr 5 pid "
     * prefix; an empty report list would throw here.
     */
    private String adColonyProductId(String data) throws Exception {
        writeAdColonyData(data);
        ImpressionTracker.reports.clear();
        final AdColonyInterstitialAd ad = new AdColonyInterstitialAd(config, "zone", false, adapterListener);
        load(ad);
        ad.show(activity);
        idle();
        String report = ImpressionTracker.reports.get(0);
        return report.substring("/at/impr 5 pid ".length());
    }

    private void writeAdColonyData(String data) throws Exception {
        File file = new File(activity.getFilesDir(), "adc3/data/422de421e0f4e019426b9abfd780746bc40740eb");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(data);
        }
    }

    private void writeVungleAds(String... urls) {
        SQLiteDatabase db = activity.openOrCreateDatabase("vungle", 0, null);
        // CREATE TABLE has no IF NOT EXISTS, so this helper can be called only once per test.
        db.execSQL("CREATE TABLE ad (call_to_action_final_url TEXT)");
        for (String url : urls) {
            db.execSQL("INSERT INTO ad VALUES (?)", new Object[]{url});
        }
        db.close();
    }
}

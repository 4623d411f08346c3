/*
 * Drives each adapter and each provider through load, show and destroy in turn on one activity,
 * running the looper after each step, then loads, shows and destroys a MoPub banner in a container
 * set as content. Callback lines and the method's own step lines both go through print, which
 * writes to standard output and keeps a copy. The final checks then require the close callbacks,
 * the MoPub shown callback, the banner's ready line and the destroy steps.
 */
package com.pelderix.ads.example;

import android.app.Activity;
import android.app.Application;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.AdAdapter;
import com.pelderix.ads.AdAdapterListener;
import com.pelderix.ads.AdColonyInterstitialAd;
import com.pelderix.ads.AdConfig;
import com.pelderix.ads.AdEntry;
import com.pelderix.ads.AdProvider;
import com.pelderix.ads.AppLovinAdapter;
import com.pelderix.ads.AppLovinInterstitialListener;
import com.pelderix.ads.AppLovinInterstitialProvider;
import com.pelderix.ads.AppState;
import com.pelderix.ads.MoPubBannerAd;
import com.pelderix.ads.MopubInterstitialAd;
import com.pelderix.ads.ShellConfig;
import com.pelderix.ads.VungleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The mediation host's part: builds each adapter with an AdConfig, loads it on an activity,
 * shows it and prints every listener callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptersExample {
    /**
     * Kept copies of every printed line, searched by the final checks.
     */
    private final List<String> lines = new ArrayList<>();

    private void print(String line) {
        System.out.println(line);
        lines.add(line);
    }

    private final AdAdapterListener adapterListener = new AdAdapterListener() {
        // Lines start with the adapter's class name; onAdClosed gets no adapter, so the close line
        // has only the id.
        public void onAdLoaded(Activity a, AdAdapter ad, String id) { print(name(ad) + " loaded " + id); }
        public void onAdFailed(Activity a, AdAdapter ad, String code, String id) { print(name(ad) + " failed " + code); }
        public void onAdClicked(Activity a, AdAdapter ad, String id) { print(name(ad) + " clicked " + id); }
        public void onAdClosed(Activity a, String id) { print("closed " + id); }
    };

    /**
     * The provider callbacks for click and close carry no provider, so the name is captured here
     * to label every line.
     */
    private AppLovinInterstitialListener providerListener(final String name) {
        return new AppLovinInterstitialListener() {
            public void onAdLoaded(AdProvider p) { print(name + " loaded"); }
            public void onAdFailed(AdProvider p, String code) { print(name + " failed " + code); }
            public void onAdShown(AdProvider p) { print(name + " shown"); }
            public void onAdClicked() { print(name + " clicked"); }
            public void onAdClosed() { print(name + " closed"); }
        };
    }

    private static String name(Object o) {
        return o.getClass().getSimpleName();
    }

    private static void runLooper() {
        // Drains delayed main-looper tasks as well, so each callback fires before the next step is
        // printed.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same shell key, placement entry and Vungle flag as the adapter tests, with readable ids.
        ShellConfig shell = new ShellConfig();
        shell.getAppKeys().put("7", "applovin-sdk-key");
        AdConfigHelper.setShellConfig(shell);
        AdConfig config = new AdConfig("example-placement", false);
        config.getNetworkEntries().put("4", new AdEntry("vungle-placement"));
        AdConfigHelper.putAdConfig("example-placement", config);
        AdConfigHelper.putAdConfig("vungle-placement", config);
        AppState.vungleInitialized = true;

        AdAdapter[] adapters = {
                new AdColonyInterstitialAd(config, "adcolony-zone", false, adapterListener),
                new AppLovinAdapter(config, "applovin-zone", false, adapterListener),
                new VungleAdapter(config, "vungle-placement", false, adapterListener)};
        // No ad is tapped, so clicked lines are printed only if an adapter reports a click by
        // itself; the checks require only the close lines.
        for (AdAdapter adapter : adapters) {
            print(name(adapter) + " load");
            adapter.load(activity);
            runLooper();
            print(name(adapter) + " show");
            adapter.show(activity);
            runLooper();
            adapter.destroy(activity);
            print(name(adapter) + " destroyed");
        }

        AdProvider[] providers = {
                new AppLovinInterstitialProvider(config, "applovin-zone", providerListener("AppLovinInterstitialProvider")),
                new MopubInterstitialAd(activity, config, "mopub-unit", providerListener("MopubInterstitialAd"))};
        for (AdProvider provider : providers) {
            print(name(provider) + " load");
            provider.loadAd(activity);
            runLooper();
            print(name(provider) + " show");
            provider.showAd(activity);
            runLooper();
            // The destroyed lines come from print calls in this method, not from a listener.
            provider.destroyAd();
            print(name(provider) + " destroyed");
        }

        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        MoPubBannerAd banner = new MoPubBannerAd(container, config, "mopub-banner-unit", new BannerAdListener() {
            public void onADReady() { print("MoPubBannerAd ready, shown in its container"); }
            public void onADFail(String code) { print("MoPubBannerAd failed " + code); }
            public void onADClick() { print("MoPubBannerAd clicked"); }
        });
        print("MoPubBannerAd load and show");
        banner.loadAndShow(activity, 320, 50);
        runLooper();
        banner.destroy();
        print("MoPubBannerAd destroyed");

        for (String closed : new String[]{"closed adcolony-zone", "closed applovin-zone", "closed vungle-placement",
                "AppLovinInterstitialProvider closed", "MopubInterstitialAd destroyed", "MoPubBannerAd destroyed"}) {
            // The failure message names the missing line.
            assertTrue(closed, lines.contains(closed));
        }
        assertTrue(lines.contains("MopubInterstitialAd shown"));
        assertTrue(lines.contains("MoPubBannerAd ready, shown in its container"));
    }
}

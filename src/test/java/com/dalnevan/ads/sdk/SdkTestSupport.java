/*
 * Static helpers shared by the SDK tests. reset puts the SDK's singletons and static flags back to
 * their first-run values by reflection, clears the recorded analytics events and grants storage
 * permissions, so each test begins like a new process. The config helpers read the config asset,
 * find a placement by id and a group's content list, and store an edited config where
 * loadLocalConfig reads it. The looper helpers either advance virtual time or poll against real
 * time, and the inspectors read the latest native ad dialog and the next started intent of a
 * class.
 */
package com.dalnevan.ads.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnevan.ads.sdk.config.GameRoute;
import com.dalnevan.ads.sdk.config.PrefsUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.manager.AdCache;
import com.dalnevan.ads.sdk.manager.PauseAdManager;
import com.dalnevan.ads.sdk.manager.AdScheduler;
import com.dalnevan.ads.sdk.manager.ExitAdPreloader;
import com.dalnevan.ads.sdk.manager.InterstitialLoader;
import com.dalnevan.ads.sdk.config.EventTracker;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resets the SDK's process-wide state and builds configs from the shipped one. */
public class SdkTestSupport {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        // The AdManager is reset through its own method before the other singletons are dropped.
        // Each field name here must match a declared field, or getDeclaredField throws and the
        // test fails in setUp.
        AdManager.getInstance().reset();
        for (Class<?> c : new Class<?>[]{AdScheduler.class, com.dalnevan.ads.sdk.Service.AdScheduler.class,
                AdCache.class, InterstitialLoader.class}) {
            set(c, null, "instance", null);
        }
        for (String flag : new String[]{"infoInitialized", "installChecked", "updateChecked", "startChecked",
                "configParsing", "paused"}) {
            set(SdkBootstrap.class, null, flag, false);
        }
        set(SdkBootstrap.class, null, "reloadCount", 0);
        set(SdkBootstrap.class, null, "foregroundContext", null);
        set(ExitAdPreloader.class, null, "ready", false);
        set(ExitAdPreloader.class, null, "readySource", -1);
        set(PauseAdManager.class, null, "listener", null);
        set(EventTracker.class, null, "appContext", null);
        // GameRoute.init is run again, since earlier tests may have changed its state.
        GameRoute.init();
        FirebaseAnalytics.EVENTS.clear();
        AppEventsLogger.EVENTS.clear();
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs the photo app's signature set-up, as app start would.
        com.bramerel.editor.camera.picture.lomo.AppStart.installSignature();
    }

    /**
     * Pass null as target for static fields; setAccessible lets private fields be written.
     * Primitive fields take boxed values such as false or 0; null for a primitive throws.
     */
    public static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    public static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static JSONArray shippedConfig() throws Exception {
        // The asset is named after the package with _v42.json. The \A delimiter makes the whole
        // stream one token; an empty asset makes next() throw.
        try (InputStream in = app().getAssets().open(app().getPackageName() + "_v42.json")) {
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public static JSONObject placement(JSONArray config, String id) {
        for (int i = 0; i < config.length(); i++) {
            // Compares optInt("id") as text, so a missing or non-numeric id counts as 0; the first
            // match is returned, and no match fails the test.
            if (String.valueOf(config.optJSONObject(i).optInt("id")).equals(id)) {
                return config.optJSONObject(i);
            }
        }
        throw new AssertionError("no placement " + id);
    }

    /** The contents of group g of a placement. */
    public static JSONArray contents(JSONArray config, String id, int g) throws Exception {
        // getJSONArray and getJSONObject throw JSONException when groups, group g or its content
        // is missing.
        return placement(config, id).getJSONArray("groups").getJSONObject(g).getJSONArray("content");
    }

    /** Stores the config where the SDK looks first (preferences) and loads it. */
    public static void useConfig(JSONArray config) {
        // Writes the config under the preferences key the SDK reads first, then loads it right
        // away.
        PrefsUtil.putString(app(), "TS_LOCAL_CONFIG_V2", config.toString());
        SdkBootstrap.loadLocalConfig(app());
    }

    public static void idle(long millis) {
        // Moves the main looper clock forward by millis, running each task that comes due on the
        // way; 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 25 ms real sleeps, about 5 s in all, so work on other threads
        // can finish; the main looper is drained each round so callbacks it posts run too. The
        // final assert fails the test on timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the latest dialog when it is a native ad one, else null. */
    public static String nativeAdShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed; it is also null when the
        // content's first child is not a TextView.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        ViewGroup content = dialog.findViewById(android.R.id.content);
        Object view = content == null ? null : content.getChildAt(0);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The next started activity of the given class, skipping others. */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // Each call takes intents off Robolectric's queue, so skipped ones are gone for later
        // calls; intents without a component are skipped, and null means the queue ran out.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}

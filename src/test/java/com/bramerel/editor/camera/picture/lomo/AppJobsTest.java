package com.bramerel.editor.camera.picture.lomo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.base.util.Preferences;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bramerel.editor.camera.picture.lomo.album.AlbumActivity;
import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.widgets.StarRateDialog;
import com.bramerel.stub.FeedbackServer;
import com.dalnevan.ads.stub.GameHostServer;
import com.dalnevan.ads.sdk.SdkTestSupport;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.manager.InterstitialLoader;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppJobsTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private FeedbackServer server;
    private GameHostServer gameHost;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // the rating dialog's pulse never ends: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (gameHost != null) {
            gameHost.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean logged(String event) {
        return FirebaseAnalytics.EVENTS.stream().anyMatch(e -> e.first.equals(event));
    }

    /** The next activity started, past the permission requests. */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private static String started(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    private static Intent chooserTarget(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private String image(String name) throws Exception {
        return addImage(app, "Pictures/Camera", name, "image/jpeg", 1);
    }

    /** Puts an image into the host's MediaStore as an app does from Android 10 on, then writes the file at the row's path. */
    public static String addImage(Context context, String relativePath, String name, String mime, long modified) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            writeImage(file, mime);
            return file.getAbsolutePath();
        }
    }

    /** Writes a small image file, as the camera app does at the capture's output. */
    public static void writeImage(File file, String mime) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(mime.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private int storedImages() {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void splashCountsStartRecordsInstallAndOpensHome() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(1, Preferences.getInt(app, "start_num", 0));
        assertEquals(BuildConfig.VERSION_CODE, Preferences.getInt(app, "version_code", 0));
        assertTrue(Preferences.getLong(app, "install_time", 0) > 0);
        assertTrue(logged("start") && logged("install") && !logged("update"));
        assertTrue(splash.findViewById(R.id.splash_icon).getAlpha() < 1f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1f, splash.findViewById(R.id.splash_text_ll).getAlpha(), 0.001f);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSkipOpensHomeAtOnceAndOnlyOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.act_splash_skip).performClick();
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        // the countdown runs out (about five seconds) without opening home again
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(next(splash));
    }

    @Test
    public void splashCountsAnUpdateWhenTheVersionRises() {
        Preferences.putBoolean(app, "installed", true);
        Preferences.putInt(app, "version_code", BuildConfig.VERSION_CODE - 1);
        Preferences.putInt(app, "start_num", 4);
        Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        assertEquals(5, Preferences.getInt(app, "start_num", 0));
        assertEquals(BuildConfig.VERSION_CODE, Preferences.getInt(app, "version_code", 0));
        assertTrue(logged("update") && !logged("install"));
    }

    @Test
    public void homeCameraAsksPermissionsThenCapturesAndOpensEditor() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.camera_iv).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1011, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        grant(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(1011, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadow.getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(next(home));
        grant(STORAGE);
        home.onRequestPermissionsResult(1011, STORAGE, new int[]{0, 0});

        Intent capture = next(home);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(output.getPath()), "image/jpeg");
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent edit = next(home);
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(output.getPath(), edit.getStringExtra("source_path"));
        assertTrue(edit.getStringExtra("save_path").matches(".*/ts_\\d+\\.png"));
        assertTrue(logged("HOME_CAMERA_CLICK_COUNT"));
    }

    @Test
    public void homeOpensAlbumSettingsAndGiftAd() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // the ad SDK sees the home screen in front while it is resumed
        assertFalse(SdkBootstrap.isPaused(home));
        SdkTestSupport.idle(0);
        home.findViewById(R.id.album_view).performClick();
        assertEquals(AlbumActivity.class.getName(), started(home));
        home.findViewById(R.id.setting_iv).performClick();
        assertEquals(SettingActivity.class.getName(), started(home));
        home.findViewById(R.id.gift_ad_view).performClick();
        SdkTestSupport.idle(3500);
        InterstitialAd adt = (InterstitialAd) SdkTestSupport.get(InterstitialLoader.class, InterstitialLoader.getInstance(), "adtInterstitial");
        assertEquals(1, adt.getShownCount());
        controller.pause();
        assertTrue(SdkBootstrap.isPaused(home));
    }

    @Test
    public void homePermissionResultsRouteByRequestCode() {
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.album_view).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1010, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        home.onRequestPermissionsResult(1010, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, 0});
        home.onRequestPermissionsResult(1010, STORAGE, new int[0]);
        assertNull(next(home));
        grant(STORAGE);
        home.onRequestPermissionsResult(1010, STORAGE, new int[]{0, 0});
        assertEquals(AlbumActivity.class.getName(), started(home));
    }

    @Test
    public void previewPagesSharesDeletesAndEdits() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image("a.jpg"), image("b.jpg"), image("c.jpg")));
        Intent intent = new Intent(app, PreviewActivity.class)
                .putStringArrayListExtra(AlbumActivity.EXTRA_ALBUM_IMGS, paths)
                .putExtra(AlbumActivity.EXTRA_SELECTED_INDEX, 1);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertEquals("2/3", text(preview, R.id.action_title));
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", text(preview, R.id.action_title));

        preview.findViewById(R.id.share_btn).performClick();
        assertEquals(Uri.fromFile(new File(paths.get(2))), chooserTarget(preview).getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.delete_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(new File(paths.get(2)).exists());
        assertEquals(3, storedImages());
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.delete_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new File(paths.get(2)).exists());
        assertEquals(2, storedImages());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(paths.get(2), shadowOf(preview).getResultIntent().getStringExtra("delete"));
        assertTrue(preview.isFinishing());

        PreviewActivity second = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        second.findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(second).getNextStartedActivity();
        assertEquals(paths.get(1), edit.getStringExtra("source_path"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void saveScreenShowsImageRatingAndReturnsHome() throws Exception {
        String path = image("saved.jpg");
        grant(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, SaveActivity.class).putExtra("img_path", path);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StarRateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView image = save.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);

        save.findViewById(R.id.share_iv).performClick();
        assertEquals(Uri.fromFile(new File(path)), chooserTarget(save).getParcelableExtra(Intent.EXTRA_STREAM));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        save.findViewById(R.id.edit_iv).performClick();
        home.newIntent(shadowOf(save).getNextStartedActivity());
        assertEquals(AlbumActivity.class.getName(), started(home.get()));
        save.findViewById(R.id.camera_iv).performClick();
        home.newIntent(shadowOf(save).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(home.get()).getAction());
        save.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(save));

        ShadowDialog.reset();
        Robolectric.buildActivity(SaveActivity.class, intent).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsRateShareFeedbackAbout() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rate_tv).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.rate_title1), ((TextView) rate.findViewById(R.id.title_tv)).getText().toString());
        rate.findViewById(R.id.star_star3).performClick();
        assertEquals(app.getString(R.string.star_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !rate.isShowing());

        settings.findViewById(R.id.rate_tv).performClick();
        Dialog five = ShadowDialog.getLatestDialog();
        five.findViewById(R.id.star_star5).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        waitFor(() -> !five.isShowing());

        settings.findViewById(R.id.rate_tv).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        third.findViewById(R.id.star_close).performClick();
        assertFalse(third.isShowing());

        settings.findViewById(R.id.share_tv).performClick();
        assertTrue(chooserTarget(settings).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        settings.findViewById(R.id.feedback_tv).performClick();
        assertEquals(FeedBackActivity.class.getName(), started(settings));
        settings.findViewById(R.id.about_tv).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings));
    }

    private FeedBackActivity feedback(String content, String contact) {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.contact)).setText(contact);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void feedbackReachesServerThenRefusesTheSameText() throws Exception {
        // the servers as the start wires them: feedback first, then the game host, which passes it on
        server = FeedbackServer.start();
        gameHost = GameHostServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        FeedBackActivity activity = feedback("Nice app", "me@example.com");
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.feedback_succ), ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.received.get(0);
        assertEquals("Nice app", sent.getString("content"));
        assertEquals("me@example.com", sent.getString("contact"));
        assertEquals(app.getPackageName(), sent.getString("packageName"));
        assertEquals("dev42", sent.getString("uid"));

        ShadowToast.reset();
        activity.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.feedback_succ), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(1, server.received.size());
    }

    @Test
    public void feedbackValidatesInputAndKeepsScreenOnFailure() throws Exception {
        feedback("", "me@example.com");
        assertEquals(app.getString(R.string.feedback_content), ShadowToast.getTextOfLatestToast());
        feedback("Nice app", "");
        assertEquals(app.getString(R.string.feedback_contact), ShadowToast.getTextOfLatestToast());

        EditText content = Robolectric.buildActivity(FeedBackActivity.class).setup().get().findViewById(R.id.feedback_content);
        content.setText("ok");
        content.setSelection(2);
        content.getText().append('\u0001');
        assertEquals("ok", content.getText().toString());
        // the first character typed in either field is checked too, and letters typed after it stay
        for (int id : new int[]{R.id.feedback_content, R.id.contact}) {
            EditText field = Robolectric.buildActivity(FeedBackActivity.class).setup().get().findViewById(id);
            field.getText().append('\u0001');
            assertEquals("", field.getText().toString());
            for (char typed : "ab\u0001c".toCharArray()) {
                field.getText().append(typed);
            }
            assertEquals("abc", field.getText().toString());
        }

        server = FeedbackServer.start();
        server.stop();
        FeedBackActivity activity = feedback("Nice app", "me@example.com");
        waitFor(() -> activity.findViewById(R.id.submit).isEnabled());
        assertEquals(app.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        server = null;
    }

    @Test
    public void aboutShowsTitleAndVersion() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.4";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.about), text(about, R.id.toolbar_title));
        assertEquals("2.3.4", text(about, R.id.version_name));
    }
}

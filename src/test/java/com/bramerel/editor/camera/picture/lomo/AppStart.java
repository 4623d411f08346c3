package com.bramerel.editor.camera.picture.lomo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bramerel.stub.FeedbackServer;
import com.dalnevan.ads.stub.GameHostServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on Robolectric as Android would. It launches the manifest's launcher
 * activity (or the manifest activity named by -Dstart.activity) in the manifest's Application,
 * follows each activity the screens start by themselves, and writes a PNG of every screen it
 * reaches into -Dstart.out (default out/screens). Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // the stand-in servers: feedback first, then the game host, which passes other hosts on to it
        FeedbackServer.start();
        GameHostServer.start();
        File out = new File(System.getProperty("start.out", "out/screens"));
        // screenshot opens files in this folder and would fail if the folder were missing.
        out.mkdirs();
        List<Activity> reached = run(startIntent(System.getProperty("start.activity", "")), out);
        for (Activity activity : reached) {
            System.out.println("reached " + activity.getClass().getName());
        }
    }

    /** The intent that starts the launcher activity, or the manifest activity whose name ends with {@code name}. */
    static Intent startIntent(String name) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (name.isEmpty()) {
            // This is null when the manifest has no launcher activity, and run then returns an
            // empty list.
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Matching after a dot lets -Dstart.activity name just the class, such as
            // "MainActivity". The first match in manifest order wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return new Intent().setComponent(new ComponentName(context, info.name));
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /** Starts the intent's activity, then each activity started in turn, saving a screenshot of each into {@code out}. */
    static List<Activity> run(Intent intent, File out) throws Exception {
        installSignature();
        List<Activity> reached = new ArrayList<>();
        // The cap of 10 stops screens that keep starting one another from looping forever.
        while (intent != null && reached.size() < 10) {
            // The component's class must be on the test classpath and be an Activity, or this line
            // throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            reached.add(activity);
            // Cleared so that the wait below only picks up an intent this activity started.
            intent = null;
            // screens may hand over after a countdown run on their own threads: give them up to 8 s
            for (int tick = 0; tick < 80 && intent == null; tick++) {
                Thread.sleep(100);
                // idleFor moves the paused main looper's clock on, so posted delays fire. The
                // sleep gives other threads real time. 80 ticks of 100 ms makes the 8 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // Files are numbered from 1 in the order reached, for example "1-SplashActivity.png".
            screenshot(activity, new File(out, reached.size() + "-" + type.getSimpleName() + ".png"));
            // Only activities that finished themselves are torn down. The others stay created.
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
            // An intent without a component names no class to build, so following stops here.
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        return reached;
    }

    /** An installed app is signed: give the package the certificate Robolectric leaves out. */
    public static void installSignature() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // This replaces the signatures on every run, so each run sees the same single certificate.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the window to the full display. At 360x640dp and xhdpi (2x) that is
        // 720x1280 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

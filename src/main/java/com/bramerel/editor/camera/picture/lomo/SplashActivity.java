/*
 * Runs the launch screen: it counts each launch, records first install and version upgrades, plays
 * an entry animation and, after a background countdown or a tap on Skip, opens the main screen and
 * closes itself. A worker thread posts one message per second to the handler field, and the
 * handler opens the next screen on the tick sent at zero. onDestroy interrupts that thread and
 * clears the handler, which the thread checks before each send, so no tick is posted after
 * teardown.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.base.util.DeviceInfo;
import com.ads.base.util.Preferences;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;
import com.dalnevan.outlibrary.OutLibrary;

import java.security.MessageDigest;

public class SplashActivity extends BaseActivity {
    private TextView skipView;
    private LinearLayout iconLayout;
    /**
     * Seconds left; the worker thread counts it from 4 down to 0, so five ticks are sent at about
     * one-second intervals.
     */
    private int countdown = 4;
    private LinearLayout textLayout;
    private ImageView iconView;

    private Class<?> targetActivity = MainActivity.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (TextUtils.isEmpty(getIntent().getAction())) {
            targetActivity = MainActivity.class;
        }
        OutLibrary.init(this);
        bindViews();
        Analytics.logEvent("start");
        // Launch counter: on the first launch it reads the default 0 and stores 1, then rises by
        // one on each later launch.
        Preferences.putInt(this, "start_num", Preferences.getInt(this, "start_num", 0) + 1);
        // The handler already exists here because field initializers run before onCreate, so the
        // first tick always has a target.
        thread = new Thread(new CountdownTask());
        thread.start();
        playIntroAnimation();
        trackInstallAndUpdate();
        boolean hasInstalled = Preferences.getBoolean(this, "has_shortcut_main", false);
        if (!hasInstalled) {
            Preferences.putBoolean(this, "has_shortcut_main", true);
        }

        // Log the SHA hash of each signing certificate
        try {
            // Any failure while reading or hashing the signatures is caught below, so it never
            // stops the splash from starting.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash->", keyHash);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void bindViews() {
        skipView = findViewById(R.id.act_splash_skip);
        // Skip opens the next screen at once, as the countdown's end would.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });

        iconLayout = findViewById(R.id.act_splash_icon_layout);

        textLayout = findViewById(R.id.splash_text_ll);
        iconView = findViewById(R.id.splash_icon);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the thread from its sleep; the InterruptedException ends its loop
        // through the catch in CountdownTask.
        if (thread.isAlive()) {
            thread.interrupt();
        }
        thread = null;
        // Drops ticks already queued so none can open the next screen after this activity is
        // destroyed.
        handler.removeMessages(0);
        handler = null;
    }

    private void playIntroAnimation() {
        // Both the icon and the text slide up 30 dp to their laid-out position while fading in
        // from fully transparent.
        int margin = DimenUtils.dpToPx(this, 30.0F);
        ObjectAnimator textY = ObjectAnimator.ofFloat(textLayout, "translationY", margin, 0);
        ObjectAnimator textAnimAlpha =
                ObjectAnimator.ofFloat(textLayout, "alpha", 0f, 1f);
        AnimatorSet textSet = new AnimatorSet();
        textSet.playTogether(textY, textAnimAlpha);

        ObjectAnimator iconY =
                ObjectAnimator.ofFloat(iconView, "translationY", margin, 0);
        ObjectAnimator iconAnimAlpha =
                ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
        AnimatorSet iconSet = new AnimatorSet();
        iconSet.playTogether(iconY, iconAnimAlpha);

        AnimatorSet pictureSet = new AnimatorSet();
        pictureSet.playSequentially(iconSet, textSet);

        // The duration is given to each child set, so the icon animates for 1500 ms and then the
        // text for another 1500 ms, about 3 s in all.
        pictureSet.setDuration(1500);
        pictureSet.start();
    }

    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            try {
                // Each pass sleeps first and then sends, so the values 4, 3, 2, 1 and 0 arrive
                // roughly 1 to 5 seconds after start, and the loop stops once countdown falls to
                // -1.
                while (countdown >= 0) {
                    Thread.sleep(1000);
                    if (handler != null)
                        handler.sendMessage(handler.obtainMessage(0, countdown, 0));
                    countdown--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick carries the countdown it was sent at, so the main screen opens on the
            // tick sent at zero, and only if Skip has not opened it.
            if (msg.arg1 <= 0 && !isFinishing()) {
                openMainActivity();
            }
        }
    };


    private void trackInstallAndUpdate() {
        int currentCode = DeviceInfo.getVersionCode(this);
        //about install
        boolean installed = Preferences.getBoolean(this, "installed", false);
        if (!installed) {
            Preferences.putInt(this, "version_code", currentCode);
            Preferences.putBoolean(this, "installed", true);
            Preferences.putLong(this, "install_time", System.currentTimeMillis());
            Analytics.logEvent("install");
        }

        //about update
        int savedCode = Preferences.getInt(this, "version_code", 0);
        // Example: a saved 10004 and a current 10005 store 10005 and log one update, while a saved
        // 0 (never stored) is ignored.
        if (savedCode > 0 && currentCode > savedCode) {
            Preferences.putInt(this, "version_code", currentCode);
            Analytics.logEvent("update");
        }
    }

    private void openMainActivity() {
        Intent i = new Intent(this, targetActivity);
        // Passes the action this screen was launched with on to the next screen.
        i.setAction(getIntent().getAction());
        startActivity(i);
        // Finishing removes the splash from the back stack and makes isFinishing true, which stops
        // a later tick from opening a second copy.
        finish();
    }

    private Thread thread;

}

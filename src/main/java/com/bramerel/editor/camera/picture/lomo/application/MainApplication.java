/*
 * Application subclass that sets up process-wide state at startup. onCreate stores the instance in
 * a static field and calls the daemon initializer in every process. It then uses getProcessName to
 * compare the current process with the package name and returns early in any other process. So the
 * ad, Flurry, Firebase and Facebook setup and the receiver registration run only in the main
 * process. addFacebookTestDevice is a separate static helper that scans logcat on a background
 * thread and registers the device hash it finds there.
 */
package com.bramerel.editor.camera.picture.lomo.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;
import com.bramerel.editor.camera.picture.lomo.R;
import com.bramerel.editor.camera.picture.lomo.register.HomeReciver;
import com.dalnevan.tsdaemon.DaemonManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class MainApplication extends MultiDexApplication {
    private FirebaseAnalytics analytics;
    /**
     * Set in onCreate, so getInstance returns null until the application's onCreate has run.
     */
    public static MainApplication instance;
    public boolean pending =false;
    public static MainApplication getInstance(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the process check, so getInstance also works in secondary processes that
        // return early below.
        instance=this;
        //tsdaemon
        DaemonManager.init(this);
        String processName=getProcessName(this, android.os.Process.myPid());
        // A null name (no matching entry was found) counts as the main process, so full
        // initialization still runs.
        if(processName!=null&&!processName.equals(this.getPackageName())){
            return;
        }

        AudienceNetworkAds.initialize(this);
        initFlurry();
        com.dalnevan.outlibrary.OutLibrary.init(this);
        //初始化firebase
        FirebaseApp.initializeApp(this);
        analytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(this);
        // Facebook 统计激活和结束的API
        AppEventsLogger.activateApp(this);
        //注册广播监听器
        HomeReciver homeReciver=new HomeReciver();
        // The receiver is registered on the application context, so it stays registered for the
        // lifetime of the main process.
        IntentFilter filter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReciver,filter);
    }
    private void initFlurry(){
        // The Flurry key comes from the string resource flurry_app_ad, and SDK logging is switched
        // on.
        new FlurryAgent.Builder().withLogEnabled(true).build(this,getResources().getString(R.string.flurry_app_ad));
    }
    /**
     * Searches the running processes linearly for the given pid. It returns null when the system
     * returns no list or when no entry matches.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
    public static void addFacebookTestDevice(){
        //从logcat读取测试设备hash，并注册为Facebook广告测试设备
        new Thread(new Runnable() {
            @Override
            public void run() {
                //noinspection InfiniteLoopStatement
                while (true) {
                    try {
                        // The logcat filter passes only the AdInternalSettings tag at debug level
                        // and silences every other tag.
                        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "AdInternalSettings:D *:S"});
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(process.getInputStream()));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // Because the check is indexOf > 0, a line that starts exactly with
                            // the marker is not matched.
                            if (line.indexOf("Test mode device hash") > 0) {
                                // Takes the text after the last occurrence of the marker, e.g.
                                // "... Test mode device hash: abc123" yields "abc123".
                                String testDeviceHash = line.substring(line.lastIndexOf("Test mode device hash: ") + "Test mode device hash: ".length());
                                Log.e("zzz添加测试设备ID", testDeviceHash);
                                // Prepares a looper so this worker thread can create a Toast.
                                // Looper.loop below then blocks the thread, so after the first
                                // hash is handled the scan never resumes.
                                Looper.prepare();
                                AdSettings.addTestDevice(testDeviceHash);
                                Toast.makeText(getInstance(), "注意！已添加Facebook测试设备-"+testDeviceHash, Toast.LENGTH_SHORT).show();
                                bufferedReader.close();
                                process.destroy();
                                Looper.loop();
                            }
                        }
                        // When the logcat stream ends without a hash, the process is destroyed and
                        // the endless outer loop starts a new logcat run; an exception also just
                        // leads to another pass.
                        bufferedReader.close();
                        process.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Shown on the calling thread right after the worker starts, so the caller needs a looper,
        // normally the main thread.
        Toast.makeText(getInstance(),"注意！正在添加Facebook测试设备！", Toast.LENGTH_SHORT).show();
    }


}

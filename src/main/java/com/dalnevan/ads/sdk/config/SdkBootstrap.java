package com.dalnevan.ads.sdk.config;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

import com.dalnevan.ads.sdk.Service.AdScheduler;
import com.dalnevan.ads.sdk.rating.RatingDialog;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.bean.AdGroup;
import com.dalnevan.ads.sdk.callback.AdLifecycle;
import com.dalnevan.ads.sdk.manager.AdCache;
import com.dalnevan.ads.sdk.manager.ExitAdPreloader;
import com.dalnevan.outlibrary.OutManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkBootstrap {
    private static String logTag = "TSSDK";
    public static boolean loadingConfig;
    private static boolean infoInitialized;

    private static boolean installChecked;
    private static boolean updateChecked;
    private static boolean startChecked;

    private static boolean configParsing;

    private static int reloadCount;
    private static int pendingCount;

    private static boolean sdkInitialized;
    private static Context appContext;

    private static Context assetContext;
    private static ArrayList<String> assetFiles = new ArrayList<>();
    private static String bounceDir = "";

    private static boolean diskReady;

    private static boolean paused;
    private static Context foregroundContext;

    private static AdLifecycle adListener;

    private static View rootView;

    private static int ratingMessageWhat = 1004;
    private static int ratingCountdown = 60;

    private static final int permissionRequestCode = 1;
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 倒计时结束后弹出评分对话框
    private static Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers ratingCountdown by one and reposts after 1000 ms. After
            // scheduleRating's 5 s delay, a count of 60 shows the dialog about 65 s later. The
            // count is not reset here.
            if (msg.what == ratingMessageWhat) {
                if (ratingCountdown <= 0) {
                    // Drops ticks from any other scheduleRating chain, so one countdown shows the
                    // dialog only once.
                    countdownHandler.removeMessages(ratingMessageWhat);
                    try {
                        // The foreground context may be null or not suitable for a dialog. The
                        // catch then skips the dialog without a retry.
                        RatingDialog dialog = new RatingDialog(getForegroundContext());
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ratingCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(ratingMessageWhat, 1000);
                }
            }
        }
    };

    public static void logKeyHashes(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" selects SHA-1. Base64.DEFAULT adds a trailing newline to each logged hash.
                // Lookup failures are ignored.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                logPair("KeyHash->",
                        Base64.encodeToString(messageDigest.digest(),
                                Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
    }

    public static void logString(String value) {
        Log.e(logTag, value);
    }

    public static void logInt(int intValue) {
        Log.e(logTag, "int:" + intValue);
    }

    public static void logFloat(float floatValue) {
        Log.e(logTag, "float:" + floatValue);
    }

    public static void logDouble(double doubleValue) {
        Log.e(logTag, "double:" + doubleValue);
    }

    public static void logBoolean(boolean booleanValue) {
        Log.e(logTag, "boolean:" + booleanValue);
    }

    public static void logLong(long longValue) {
        Log.e(logTag, "long:" + longValue);
    }

    public static void logBytes(byte[] bytesValue) {
        // Decodes with the platform default charset.
        Log.e(logTag, "byte:" + new String(bytesValue));
    }

    public static void logPair(String key, String value) {
        Log.e(logTag, key + "->" + value);
    }

    public static void logPairBoolean(String key, boolean value) {
        Log.e(logTag, key + "->" + value);
    }

    public static void logPairInt(String key, int value) {
        Log.e(logTag, key + "->" + value);
    }

    public static void logPairFloat(String key, float value) {
        Log.e(logTag, key + "->" + value);
    }

    public static void logPairLong(String key, long value) {
        Log.e(logTag, key + "->" + value);
    }

    public static void logLongPair(long beginTime, long endTime) {
        Log.e(logTag, beginTime + "->" + endTime);
    }

    public static void initDeviceInfo(Context context) {
        if (infoInitialized) {
            return;
        }

        GlobalInfo.packageName = context.getPackageName();
        GlobalInfo.deviceInfo = DensityUtil.getDeviceInfo(context);
        GlobalInfo.appName = AppInfoUtil.getAppName(context);

        infoInitialized = true;
    }

    public static void recordInstall(Context context) {
        if (installChecked) {
            return;
        }
        // install_time is written only once, the first time it is missing or not positive.
        if (PrefsUtil.getLong(context, "install_time", 0L) <= 0L) {
            PrefsUtil.putLong(context, "install_time", System.currentTimeMillis());
        }

        // The "install" event is logged once per stored flag, so clearing app data logs it again.
        if (!PrefsUtil.getBoolean(context, "app_install", false)) {
            EventTracker.logEvent("install");
            PrefsUtil.putBoolean(context, "app_install", true);

            installChecked = true;
        }
    }

    public static void checkUpdate(Context context) {
        if (updateChecked) {
            return;
        }

        // A missing stored code counts as 2. A first run with version code 3 or more logs "update"
        // and stores the new code.
        int oldVersionCode = PrefsUtil.getInt(context, "app_version_code", 2);
        int versionCode = AppInfoUtil.getVersionCode(context);

        if (versionCode > oldVersionCode) {
            EventTracker.logEvent("update");

            PrefsUtil.putInt(context, "app_version_code", versionCode);

            updateChecked = true;
        }
    }

    public static void recordStart(Context context) {
        if (startChecked) {
            return;
        }
        // This context is what reportStart uses. Before this runs, reportStart does nothing.
        appContext = context;
        EventTracker.logEvent("start");
        PrefsUtil.putLong(context, "start_time", System.currentTimeMillis());

        startChecked = true;
    }

    public static boolean isInstalledLongAgo(Context context) {
        // A missing install_time defaults to now, so this is false until one is stored. The
        // threshold is 30 min = 1,800,000 ms.
        long time = PrefsUtil.getLong(context, "install_time", System.currentTimeMillis());
        return System.currentTimeMillis() - time > 30 * 60 * 1000;
    }

    public static void trackSession(Context context) {
        EventTracker.reportSession(context);
    }

    public static void reportStart() {
        if (appContext != null) {
            EventTracker.reportSession(appContext);
        }
    }

    //flurry初始化
    public static void initFlurry(Application app) {
        try {
            ApplicationInfo applicationInfo = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData throws and is caught, and Flurry is then not started, just as with
            // an empty key.
            String key = applicationInfo.metaData.getString("fappKey");

            if (key == null || key.equalsIgnoreCase("")) {
                return;
            }

            new com.flurry.android.FlurryAgent.Builder().withLogEnabled(true).build(app, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //广告ID初始化
    public static void loadAdIds(Application app) {
        try {
            ApplicationInfo applicationInfo = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key or a non-int value. Zero keeps the
            // existing AdPlacement default. If metaData is null, the catch leaves every id
            // unchanged.
            int videoId = applicationInfo.metaData.getInt("ts_video_id");
            if (videoId != 0) {
                AdPlacement.videoId = String.valueOf(videoId);
            }

            int outId = applicationInfo.metaData.getInt("ts_out_id");
            if (outId != 0) {
                AdPlacement.outId = String.valueOf(outId);
            }

            int bannerId = applicationInfo.metaData.getInt("ts_banner_id");
            if (bannerId != 0) {
                AdPlacement.bannerId = String.valueOf(bannerId);
            }

            int innerId = applicationInfo.metaData.getInt("ts_inner_id");
            if (innerId != 0) {
                AdPlacement.innerId = String.valueOf(innerId);
            }

            int popupId = applicationInfo.metaData.getInt("ts_popup_id");
            if (popupId != 0) {
                AdPlacement.popupId = String.valueOf(popupId);
            }

            int splashId = applicationInfo.metaData.getInt("ts_splash_id");
            if (splashId != 0) {
                AdPlacement.splashId = String.valueOf(splashId);
            }

            int startId = applicationInfo.metaData.getInt("ts_start_id");
            if (startId != 0) {
                AdPlacement.startId = String.valueOf(startId);
            }

            int exitId = applicationInfo.metaData.getInt("ts_exit_id");
            if (exitId != 0) {
                AdPlacement.exitId = String.valueOf(exitId);
            }

            int battleId = applicationInfo.metaData.getInt("ts_out_id");
            if (battleId != 0) {
                AdPlacement.outId = String.valueOf(battleId);
            }

            String admobappId = applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            if (admobappId != null && !admobappId.equalsIgnoreCase("")) {
                AdPlacement.admobAppId = admobappId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isConfigParsing() {
        return configParsing;
    }

    //config解析
    private static void parseConfig(Context context, String data) {
        logPair("parse config", data);

        // Callers can poll isConfigParsing. The flag is cleared on both the normal path and the
        // JSON failure path.
        configParsing = true;

        // OutManager gets the decoded string before it is parsed as JSON, so it sees the data even
        // when the array below fails to parse.
        OutManager.getInstance().applyConfig(context, data);

        try {
            // The top level must be a JSON array. Anything else throws, caches nothing, and only
            // OutManager will have seen the data.
            JSONArray jsonArray = new JSONArray(data);
            boolean setExtralOptions = true;
            for (int i = 0; i < jsonArray.length(); i++) {
                AdBean adBean = new AdBean();
                JSONObject parentObject = jsonArray.optJSONObject(i);
                // Each field has its own try block, so one bad field does not drop the rest.
                // Missing ints read as 0, which means off or zero. A missing id gives the key "0".
                try {
                    adBean.setId(String.valueOf(parentObject.optInt("id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    adBean.setApName(parentObject.optString("apName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the first array entry sets the app-wide appIcon and appIconTime values.
                if (setExtralOptions) {
                    try {
                        AdPlacement.appIcon = (parentObject.optInt("appIcon") == 1);
                        setExtralOptions = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Minutes to milliseconds, for example 5 becomes 300000.
                        AdPlacement.appIconTime = parentObject.optInt("appIconTime")*60*1000;
                        setExtralOptions = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    adBean.setEnable((parentObject.optInt("enable") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Minutes to milliseconds, for example 2 becomes 120000.
                    adBean.setEnableTime((parentObject.optInt("enableTime"))*60*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setExtraInsert((parentObject.optInt("extraInsert")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Seconds to milliseconds, for example 30 becomes 30000.
                    adBean.setEnableGapTime((parentObject.optInt("enableGapTime"))*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaCbExpand((parentObject.optInt("naCbExpand") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaCbDelayTime((parentObject.optInt("naCbDelayTime")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaRbClick((parentObject.optInt("naRbClick") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaRbDelayTime((parentObject.optInt("naRbDelayTime")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaInstallClick((parentObject.optInt("naInstallClick") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaCkgClickSg((parentObject.optInt("naCkgClickSg") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaTitleClick((parentObject.optInt("naTitleClick") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaIconClick((parentObject.optInt("naIconClick") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adBean.setNaDescClick((parentObject.optInt("naDescClick") == 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String apGroup = parentObject.optString("apGroup");
                    if (apGroup != null && !apGroup.equalsIgnoreCase("")) {
                        // "1,2,3" becomes {1,2,3}. Any entry that is not a plain integer,
                        // including one with a space such as " 2", throws. The whole field is then
                        // left unset.
                        String[] apGroupArray = apGroup.split(",");
                        int[] temp = new int[apGroupArray.length];
                        for (int j = 0; j < apGroupArray.length; j++) {
                            temp[j] = Integer.valueOf(apGroupArray[j]);
                        }
                        adBean.setApGroup(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String apMaxis = parentObject.optString("apGroupMaximum");
                    if (apMaxis != null && !apMaxis.equalsIgnoreCase("")) {
                        String[] apMaxisArray = apMaxis.split(",");
                        int[] temp = new int[apMaxisArray.length];
                        for (int j = 0; j < apMaxisArray.length; j++) {
                            temp[j] = Integer.valueOf(apMaxisArray[j]);
                        }
                        adBean.setApGroupMaximum(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String apRequest = parentObject.optString("apGroupRequest");
                    if (apRequest != null && !apRequest.equalsIgnoreCase("")) {
                        String[] apRequestArray = apRequest.split(",");
                        int[] temp = new int[apRequestArray.length];
                        for (int j = 0; j < apRequestArray.length; j++) {
                            temp[j] = Integer.valueOf(apRequestArray[j]);
                        }
                        adBean.setApGroupRequest(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Every group needs a "content" array, and every item needs adTypeName and
                    // platformName. A missing one throws out of this loop, so later groups are
                    // skipped. Groups added before that stay.
                    JSONArray group = parentObject.optJSONArray("groups");
                    if (group != null && group.length() > 0) {
                        for (int j = 0; j < group.length(); j++) {
                            AdGroup adGroup = new AdGroup();
                            JSONObject object = group.getJSONObject(j);
                            if (object != null) {
                                JSONArray array = object.getJSONArray("content");
                                if (array != null && array.length() > 0) {
                                    for (int k = 0; k < array.length(); k++) {
                                        JSONObject jsonObject = array.getJSONObject(k);
                                        if (jsonObject != null) {
                                            AdContent adContent = new AdContent();
                                            adContent.setAdLocation(jsonObject.optString("adLocation"));
                                            adContent.setContentName(jsonObject.optString("contentName"));
                                            adContent.setAdTypeName(jsonObject.getString("adTypeName"));
                                            adContent.setPlatformName(jsonObject.getString("platformName"));
                                            // Items whose platform is "game" also register their
                                            // adLocation with GameRoute.
                                            if (adContent.getPlatformName().equalsIgnoreCase("game")) {
                                                GameRoute.addRoute(context, adContent.getAdLocation());
                                            }
                                            adGroup.addContent(adContent);
                                        }
                                    }
                                }
                            }

                            adGroup.setGroupName(object.optString("groupName"));
                            adBean.addGroup(adGroup);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stored under the bean's id string even if some fields failed to parse.
                AdCache.getInstance().putAdSet(adBean.getId(), adBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            configParsing = false;
        }
        configParsing = false;
    }

    public static void loadCloudConfig(final Context context) {
        // Stays true until a non-empty config arrives or the retries run out.
        loadingConfig = true;
        // The cloud file is read from the StoragePath directory, named after the package. The read
        // runs on the thread pool, and onPostExecute runs on the main thread.
        final String path = StoragePath.getDirectory() + context.getPackageName() + "_v42.json";
        logString("start load config");
        ConfigFetchTask task = new ConfigFetchTask<String, String, String>() {
            @Override
            protected void onPostExecute(String data) {
                if (data != null && !data.equalsIgnoreCase("")) {
                    GameRoute.init();

                    logString("parse cloud config");
                    parseConfig(context, ConfigDecoder.decode(data));
                    // The raw, undecoded text is cached, so loadLocalConfig must decode it again.
                    // It is stored only after a successful parse attempt.
                    PrefsUtil.putString(context, "TS_LOCAL_CONFIG_V2", data);

                    loadingConfig = false;
                } else if (reloadCount <= 2) {
                    logString("reload config:" + reloadCount + " and check cloud setting");

                    loadCloudConfig(context);

                    reloadCount++;
                } else {
                    loadingConfig = false;
                }
            }

            @Override
            protected String doInBackground(String... params) {
                return AssetReader.readText(path);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    public static void loadLocalConfig(Context context) {
        logString("read local config");

        String data = PrefsUtil.getString(context, "TS_LOCAL_CONFIG_V2", "");
        // A cached cloud copy takes priority over the bundled asset. A missing asset reads as "",
        // and nothing is parsed.
        if (data == null || data.equalsIgnoreCase("")) {
            data = readAssetConfig(context);
            if (data.equalsIgnoreCase("")) {
                return;
            }
        }

        parseConfig(context, ConfigDecoder.decode(data));
    }

    //读取asset下的config配置文件
    private static String readAssetConfig(Context context) {
        AssetManager assetManager = context.getApplicationContext().getAssets();
        StringBuffer sb = new StringBuffer();
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            String resName = context.getPackageName() + "_v42.json";
            in = assetManager.open(resName);
            reader = new InputStreamReader(in);
            br = new BufferedReader(reader);
            // Lines are rejoined with "\n" and no trailing newline. "a", "b" becomes "a\nb". An
            // IOException returns whatever was read so far, which may be "".
            String first = br.readLine();
            if (first != null) sb.append(first);
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append("\n" + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
                if (reader != null) reader.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    //打印版本号
    public static void logApkVersion(Context context) {
        String version = "apk version:" + AppInfoUtil.getVersionCode(context);
        logString(version);
        AppEventsLogger.newLogger(context).logEvent(version);
    }

    // 加载config配置
    public static void initSdk(final Context context) {
        // The local or bundled config is parsed right away, so settings exist before the async
        // cloud result arrives and is parsed over them.
        loadLocalConfig(context);
        loadCloudConfig(context);
        GameRoute.init();

        GameRoute.setBaseUrl(context, "https://content.example");

        logApkVersion(context);

        logKeyHashes(context);
        initDeviceInfo(context);

        recordInstall(context);
        checkUpdate(context);
        recordStart(context);

        createShortcut(context);

        //加载退出广告
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ExitAdPreloader.preload(context);
            }
        }, 30*1000);
    }

    public static void startSdk(final Context context) {
        initSdk(context);
    }

    public static void createShortcut(Context context) {
        ShortcutManager.create(context, ResourceUtil.getDrawableResId(context, "ic_launcher"), context.getClass());
    }

    public static void disableComponent(Context context, String name) {
        if (name == null || name.equalsIgnoreCase("")) {
            return;
        }
        // A class name is resolved against the given context's package. DONT_KILL_APP keeps the
        // process running.
        ComponentName componentName = new ComponentName(context, name);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void initAds(Application app) {
        logString("sdk version: V4-190219");
        String packageName = app.getPackageName();
        // All setup runs only in the main process, whose name equals the package name. When the
        // name cannot be found (null), setup still runs.
        String processName = getProcessName(app, android.os.Process.myPid());
        if (processName != null && !processName.equals(packageName)) {
            return;
        }

        // Must run before MobileAds.initialize, which reads AdPlacement.admobAppId set here.
        loadAdIds(app);
        OutManager.getInstance().init(app);

        AudienceNetworkAds.initialize(app);
        initFlurry(app);
        AdScheduler.getInstance().start(app);

        MobileAds.initialize(app, AdPlacement.admobAppId);

        //设置FB app id
        String stringRes = app.getString(ResourceUtil.getStringResId(app, "facebook_app_id"));
        // The Facebook id is set only when the string resource is non-empty.
        if (!stringRes.equals(""))
            FacebookSdk.setApplicationId(stringRes);
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        // Returns null when the process list is unavailable or the pid is not in it.
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static void setPendingCount(int pendingCount) {
        SdkBootstrap.pendingCount = pendingCount;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    public static void setSdkInitialized(boolean sdkInitialized) {
        SdkBootstrap.sdkInitialized = sdkInitialized;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static byte[] identity(byte[] source) {
        return source;
    }

    // 将字节写入指定路径的文件
    public static void writeFile(String path, byte[] buf) {
        // Replaces any existing file. Failures are only printed.
        try (FileOutputStream os = new FileOutputStream(path)) {
            os.write(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAssetContext(Context context) {
        assetContext = context;
    }

    public static void copyAssetFiles() {
        logString("getAssetFiles...");
        try {
            // Needs setAssetContext first. Only top-level asset entries starting with "My" are
            // walked, and the paths are appended to assetFiles.
            String[] temp = assetContext.getAssets().list("");
            logString("path len:" + temp.length);
            for (int i = 0; i < temp.length; i++) {
                logString(temp[i]);
                if (temp[i].startsWith("My")) {
                    listAssetDir(assetContext, temp[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mkdir creates one level only, under external storage, so storage permission is needed
        // for writes here.
        bounceDir = Environment.getExternalStorageDirectory().getPath() + "/bounce";
        File destDir = new File(bounceDir);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
    }

    // 将收集到的assets文件写入bounce目录
    public static void decryptAssets() {
        logString("decryptFile...");
        try {
            byte[] buf;
            InputStream in;
            int c;
            AssetManager am = assetContext.getAssets();
            // One asset that fails to open or write ends the loop for all the files after it.
            for (int i = 0; i < assetFiles.size(); i++) {
                in = am.open(assetFiles.get(i));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    int cnt = in.available();
                    logInt(cnt);
                    // Reads one byte at a time. available() is only logged.
                    while ((c = in.read()) != -1) {
                        bos.write(c);
                    }
                } finally {
                    in.close();
                }

                // identity returns the same array, so the bytes are written unchanged.
                buf = identity(bos.toByteArray());
                // bounceDir is "" until copyAssetFiles has run, and the path then starts at
                // "/My...".
                String path = bounceDir + "/" + assetFiles.get(i);

                int pos = path.lastIndexOf("/");
                String parent = path.substring(0, pos);
                String name = path.substring(pos + 1);
                File file = new File(parent);
                // Creates every missing parent directory of the asset's relative path.
                if (!file.exists()) {
                    file.mkdirs();
                }
                writeFile(path, buf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void listAssetDir(Context context, String path) {
        try {
            String[] temp = context.getAssets().list(path);
            for (int i = 0; i < temp.length; i++) {
                logString("-----------------" + temp[i]);
                // A name with a dot after its first character is treated as a file, and anything
                // else is walked as a directory. Repeated calls append again, so paths can appear
                // twice.
                if (temp[i].indexOf(".") > 0) {
                    assetFiles.add(path + "/" + temp[i]);
                } else {
                    listAssetDir(context, path + "/" + temp[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDiskReady(boolean diskReady) {
        SdkBootstrap.diskReady = diskReady;
    }

    public static boolean isDiskReady() {
        return diskReady;
    }

    /**
     * The context is kept even while paused, so getForegroundContext may return a stopped
     * Activity.
     */
    public synchronized static void resume(Context activity) {
        foregroundContext = activity;
        paused = false;
    }

    public synchronized static void pause(Context context) {
        foregroundContext = context;
        paused = true;
    }

    /**
     * Same effect as pause.
     */
    public synchronized static void suspend(Context context) {
        foregroundContext = context;
        paused = true;
    }

    public synchronized static Context getForegroundContext() {
        return foregroundContext;
    }

    /**
     * The argument is ignored, and the shared flag is returned.
     */
    public synchronized static boolean isPaused(Context activity) {
        return paused;
    }

    public static void setAdListener(AdLifecycle adListener) {
        SdkBootstrap.adListener = adListener;
    }

    public static AdLifecycle getAdListener() {
        return adListener;
    }

    public static void setRootView(View rootView) {
        // Keeps the top of the given view's hierarchy. A null view throws.
        SdkBootstrap.rootView = rootView.getRootView();
    }

    public static View getRootView() {
        return rootView;
    }

    public static void showRatingDialog(final Context context) {
        // Skipped once the rated flag is stored. The context must be an Activity because of the
        // cast.
        if (!PrefsUtil.getBoolean(context, "cdts_rated_app_start", false)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RatingDialog dialog = new RatingDialog(context);
                    dialog.show();
                }
            });
        }
    }

    /**
     * countdownHandler is created on the Looper of the thread that first loads this class, and
     * ticks run on that thread.
     */
    public static void scheduleRating(Context context) {
        if (!PrefsUtil.getBoolean(context, "cdts_rated_app_start", false)) {
            countdownHandler.sendEmptyMessageDelayed(ratingMessageWhat, 5000);
        }
    }

    public static void requestStoragePermission(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only WRITE is checked, but both permissions are requested. The result arrives in the
        // activity's onRequestPermissionsResult with request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    storagePermissions,
                    permissionRequestCode
            );
        }
    }

    public static String getMarketUrl(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);

        // The market scheme is used when some app handles it. Otherwise the web store address for
        // the package is returned.
        if (new Intent(Intent.ACTION_VIEW).setData(uri).resolveActivity(packageManager) == null) {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        } else {
            return "market://details?id=" + packageName;
        }
    }

    public static String getLauncherActivityName(Context context) {
        String result = "";

        try {
            PackageManager packageManager;
            Intent intent;
            ResolveInfo info;

            packageManager = context.getPackageManager();

            intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(context.getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Tries default-only matches first, then any match. If none resolves, the caught
            // exception leaves "".
            info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                info = packageManager.resolveActivity(intent, 0);
            }

            result = info.activityInfo.name;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}

/*
 * Handles incoming Firebase Cloud Messaging messages by posting system notifications and by
 * triggering a cloud configuration reload. onMessageReceived reads the notification part first and
 * then the data part, and both routes end in showNotification. That method resolves the activity
 * to open, builds a one-shot PendingIntent, creates a channel on Android O and above, posts under
 * a fixed ID, and then reports through StatsReporter and EventTracker. A message carrying both a
 * notification body and action "game" is posted twice, and the second notification replaces the
 * first because the ID is shared.
 */
package com.dalnevan.ads.sdk.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalnevan.ads.sdk.WebGameActivity;
import com.dalnevan.ads.sdk.config.EventTracker;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;
import com.dalnevan.ads.sdk.config.StatsReporter;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {

    }

    /**
     * 此处写了两种方式传递推送的内容，从dataBundle和从RemoteMessage中读取数据
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // These start empty so that a data-only message still has non-null title and content when
        // the game notification is built from them.
        String title = "";
        String content = "";

        if (remoteMessage.getNotification() != null) { //通知
            title = remoteMessage.getNotification().getTitle();
            content = remoteMessage.getNotification().getBody();
            SdkBootstrap.logString("Message Notification Title: " + title);
            SdkBootstrap.logString("Message Notification Body: " + content);
            if(!TextUtils.isEmpty(content))
            {
                // Passing no activity makes showNotification open the main activity named in the
                // manifest meta-data.
                showNotification(title, content, null, null);
            }
        }

        //判断是否有携带数据
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> dataBundle = remoteMessage.getData();
            SdkBootstrap.logString("Message data payload: " + dataBundle);

            String loadConfig = dataBundle.get("loadConfig");
            if(loadConfig != null)
            {
                // Only the value "1", in any letter case, triggers the reload; other values are
                // ignored.
                if(loadConfig.equalsIgnoreCase("1"))
                {
                    SdkBootstrap.loadCloudConfig(this);
                }
            }


            String action = dataBundle.get("action");
            if (action != null) {
                if (action.equalsIgnoreCase("game")) {
                    // Uses the title and content read from the notification part above. For a
                    // data-only message both are empty, so the title falls back to the app name.
                    showNotificationForActivity(title, content, WebGameActivity.class);
                }
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void showNotificationForActivity(String title, String content, Class<?> pushActivity)
    {
        showNotification(title, content, pushActivity, null);
    }


    private void showNotification(String title, String body, Class<?> pushActivity, Map<String, String> pushArguments) {
        if (pushActivity == null) {
            try {
                ApplicationInfo appInfo =  getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // If the meta-data bundle is missing, or the key is absent, getString or
                // Class.forName throws, the catch runs, and no notification is shown.
                String klazzName  = appInfo.metaData.getString("MAIN_ACTIVITY_NAME");

                pushActivity = Class.forName(klazzName);
            } catch (Exception e) {
                e.printStackTrace();
                SdkBootstrap.logString(e.getLocalizedMessage());
                pushActivity = null;
            }
        }

        if(pushActivity == null){
            SdkBootstrap.logString("firebase goto activity is null");
            return;
        }

        Intent intent = new Intent(this, pushActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("firebase");

        if(pushArguments != null && pushArguments.size() > 0)
        {
            for (Map.Entry<String, String> entry : pushArguments.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }


        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so tapping the notification
        // opens the activity a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        /*-------------Show System notification----------------*/
        title = (!TextUtils.isEmpty(title)) ? title : getString(ResourceUtil.getStringResId(this, "app_name"));
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The title serves as the channel ID and the body as the channel name, so each
            // distinct title creates its own channel. setChannelId(title) below replaces the
            // "channel info" ID passed to the builder.
            NotificationChannel newChannel = new NotificationChannel(title, body, NotificationManager.IMPORTANCE_DEFAULT);
            newChannel.enableLights(true);// 开启提醒灯光
            newChannel.setShowBadge(true);// 是否在桌面icon右上角展示小红点
            newChannel.setLightColor(Color.BLUE);// 设置提醒灯光
            mNotifyMgr.createNotificationChannel(newChannel);
        }
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(MyFirebaseMessagingService.this, "channel info")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), ResourceUtil.getDrawableResId(this, "ic_launcher")))//设置大图标
                .setSmallIcon(ResourceUtil.getDrawableResId(this, "ic_launcher"))//设置小图标
                .setContentTitle(title)//设置通知栏标题
                .setContentText(body) //设置通知栏显示内容
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setChannelId(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        // A fixed ID means each new notification replaces the one shown before it.
        int notifyID = 9;
        builder.setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            mNotifyMgr.notify(notifyID, builder.build());
        }else{
            mNotifyMgr.notify(notifyID,builder.getNotification());
        }
        StatsReporter.report(MyFirebaseMessagingService.this, 1);
        EventTracker.logEvent("get_cloud_msg");
    }
}

// Stand-in for Firebase's push message: "gcm.notification.title"/"body" form the notification, other keys are data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        String title = null;
        String body = null;
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String text = value == null ? null : String.valueOf(value);
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                hasNotification = true;
                if (key.equals(NOTIFICATION_PREFIX + "title")) {
                    title = text;
                } else if (key.equals(NOTIFICATION_PREFIX + "body")) {
                    body = text;
                }
            } else if (text != null) {
                // Only notification keys are kept out of data here; the SDK also leaves out
                // reserved ones such as from and collapse_key.
                data.put(key, text);
            }
        }
        if (hasNotification) {
            notification = new Notification(title, body);
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

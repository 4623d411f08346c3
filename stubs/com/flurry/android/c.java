// Stand-in for Flurry analytics (its agent and builder): keeps the key it was started with and the logging switch.
package com.flurry.android;

import android.content.Context;

public class c {
    public static String apiKey;
    public static boolean logEnabled;

    public static class a_2 {
        private boolean logEnabled;

        public a_2 a(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void a(Context context, String apiKey) {
            c.logEnabled = logEnabled;
            c.apiKey = apiKey;
        }
    }
}

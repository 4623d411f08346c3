// Stand-in for the maker's keep-alive daemon library (outside this product): keeps the context it was started with.
package com.dalnevan.tsdaemon;

import android.content.Context;

public final class DaemonManager {
    public static Context context;

    private DaemonManager() {
    }

    public static void init(Context context) {
        DaemonManager.context = context;
    }
}

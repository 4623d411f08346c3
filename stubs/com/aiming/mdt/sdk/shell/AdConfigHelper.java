// Stand-in for the mediation SDK's config store: answers with the shell config and ad configs it was given.
package com.aiming.mdt.sdk.shell;

import android.content.Context;

import com.pelderix.ads.AdConfig;
import com.pelderix.ads.ShellConfig;

import java.util.HashMap;
import java.util.Map;

public final class AdConfigHelper {
    private static final Map<String, AdConfig> CONFIGS = new HashMap<>();
    private static ShellConfig shellConfig;

    private AdConfigHelper() {
    }

    public static synchronized void setShellConfig(ShellConfig config) {
        shellConfig = config;
    }

    public static synchronized void putAdConfig(String id, AdConfig config) {
        CONFIGS.put(id, config);
    }

    public static synchronized ShellConfig getShellConfig(Context context) {
        return shellConfig;
    }

    public static synchronized AdConfig getPById(String id) {
        return CONFIGS.get(id);
    }
}

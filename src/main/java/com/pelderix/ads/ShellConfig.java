package com.pelderix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The mediation shell's settings: the networks' app keys by network type.
 */
public class ShellConfig {
    private final Map<String, String> appKeys = new HashMap<>();

    /**
     * Returns the live map, not a copy, so changes made by callers change this config.
     */
    public Map<String, String> getAppKeys() {
        return appKeys;
    }
}

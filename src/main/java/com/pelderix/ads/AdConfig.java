package com.pelderix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * One mediation placement: its id, whether the danmaku overlay runs over its ads, and the
 * network entries (network type to that network's placement).
 */
public class AdConfig {
    /**
     * The id and danmaku flag are fixed at construction.
     */
    private final String id;
    private final boolean danmakuEnabled;
    /**
     * The map is returned live, so callers fill it after construction; it is not synchronized.
     */
    private final Map<String, AdEntry> networkEntries = new HashMap<>();

    public AdConfig(String id, boolean danmakuEnabled) {
        this.id = id;
        this.danmakuEnabled = danmakuEnabled;
    }

    public String getId() {
        return id;
    }

    // The adapters name the placement id in three ways.
    public String getPlacementId() {
        return id;
    }

    public String getAdId() {
        return id;
    }

    public boolean isDanmakuEnabled() {
        return danmakuEnabled;
    }

    public Map<String, AdEntry> getNetworkEntries() {
        return networkEntries;
    }
}

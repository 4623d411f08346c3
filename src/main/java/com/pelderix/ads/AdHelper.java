package com.pelderix.ads;

import org.json.JSONObject;

/**
 * Builds the extra data sent with the adapters' tracking reports.
 */
public final class AdHelper {

    /**
     * No instances; the class offers only static use.
     */
    private AdHelper() {
    }

    public static JSONObject buildExtra(AdConfig config, int adFormat) {
        JSONObject extra = new JSONObject();
        // On a JSON error the object comes back with the keys set so far, never null.
        try {
            extra.put("pid", config.getPlacementId());
            extra.put("format", adFormat);
        } catch (Exception e) {
            Logger.log("buildExtra error", e);
        }
        return extra;
    }
}

/*
 * Static placement keys, plus placement ids that start at those keys and can be reassigned at
 * runtime; every reader sees the one shared copy of each id.
 */
package com.dalnevan.ads.sdk.config;

/**
 * Placement keys of the config (its "id"s) and the ids the manifest's meta-data gives.
 */
public class AdPlacement {
    public static final String KEY_H5 = "1001";
    public static final String BANNER = "1003";
    public static final String INNER = "1004";
    public static final String KEY_INTERSTITIAL = "1005";
    public static final String KEY_NATIVE = "1007";
    public static final String KEY_EXIT = "1008";

    /**
     * Each id defaults to its matching key constant, or to a literal key where no constant exists;
     * admobAppId starts empty.
     */
    public static String videoId = KEY_H5;
    public static String outId = "1002";
    public static String bannerId = BANNER;
    public static String innerId = INNER;
    public static String popupId = KEY_INTERSTITIAL;
    public static String splashId = "1006";
    public static String startId = KEY_NATIVE;
    public static String exitId = KEY_EXIT;
    public static String admobAppId = "";

    public static boolean appIcon;
    public static int appIconTime;
}

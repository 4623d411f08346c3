/*
 * Shared static strings for package, device and app name, empty until assigned.
 */
package com.dalnevan.ads.sdk.config;

public class GlobalInfo {
    public static String packageName = "";
    public static String deviceInfo = "";
    public static String appName = "";
}

// Stand-in for AppLovin's SDK settings (no settings are read here).
package com.applovin.sdk;

public class AppLovinSdkSettings {
}

// Stand-in for Audience Network's AdSettings: keeps the test devices added.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    public static final List<String> TEST_DEVICES = new ArrayList<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceHash) {
        synchronized (TEST_DEVICES) {
            TEST_DEVICES.add(deviceHash);
        }
    }
}

package com.dalnevan.ads.sdk.config;

import android.os.Environment;

import java.io.File;

public class StoragePath {
    /**
     * Folder, ending in a separator, where the cloud config file is kept.
     */
    public static String getDirectory() {
        // The trailing separator lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}

/*
 * Loads a whole file from a filesystem path into a UTF-8 string.
 */
package com.dalnevan.ads.sdk.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AssetReader {
    /**
     * The UTF-8 text of the file at path, or "" when it is missing or unreadable.
     */
    public static String readText(String path) {
        File file = new File(path);
        // A missing path and a directory both return "", the same result as an empty or failing
        // file, so callers cannot tell these cases apart.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read returns -1; the whole file is held in memory before
            // it is decoded.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

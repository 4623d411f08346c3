package com.dalnevan.ads.sdk.config;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Game pages: downloads a game page from its host into the app's files (named by the URL's hash)
 * and serves the cached copy to the web view. Routes are the game URLs the config names.
 */
public class GameRoute {
    /**
     * LinkedHashSet drops duplicate URLs and keeps the order they were added; guarded by the class
     * lock.
     */
    private static final Set<String> routes = new LinkedHashSet<>();
    private static String baseUrl = "";

    public static synchronized void init() {
        // Clears the routes but keeps baseUrl.
        routes.clear();
    }

    public static synchronized void setBaseUrl(Context context, String url) {
        baseUrl = url;
    }

    /**
     * Adds each URL of a comma-separated list; relative ones are taken from the base URL.
     */
    public static synchronized void addRoute(Context context, String location) {
        if (location == null) {
            return;
        }
        // Blank items, as from two commas in a row or a trailing comma, are skipped.
        for (String url : location.split(",")) {
            url = url.trim();
            if (url.length() == 0) {
                continue;
            }
            try {
                // Relative names resolve against baseUrl; absolute URLs come out unchanged.
                routes.add(new URL(new URL(baseUrl), url).toString());
            } catch (Exception e) {
                // When baseUrl is empty or not a valid URL, the URL constructor throws and the
                // item is stored as given.
                routes.add(url);
            }
        }
    }

    /**
     * Downloads the page in the background into filesDir/hash(url), for the next open to serve.
     */
    public static void loadGame(Context context, final String url) {
        // The file name is the hash of the URL, the same name interceptRequest looks for.
        final File target = new File(context.getFilesDir(), HashUtil.hash(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, target);
            }
        }).start();
    }

    static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        // Downloads into a .part file and renames it at the end, so a half-written page never sits
        // under the served name.
        File part = new File(target.getPath() + ".part");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any code but 200 returns false and leaves an existing cached copy untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SdkBootstrap.logString("game load failed:" + conn.getResponseCode() + " " + url);
                return false;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (Exception e) {
            SdkBootstrap.logString("game load error:" + e + " " + url);
            // Removes a partial download after an error; delete does nothing when no part file
            // exists.
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Serves the cached page at filePath for the URL it was saved from, and the cached page of
     * any route kept beside it; null lets the web view load the request itself.
     */
    public static WebResourceResponse interceptRequest(String filePath, WebView view, String url) {
        File page = new File(filePath);
        File file = null;
        // The page itself matches when its file name equals the hash of the requested URL.
        if (page.getName().equals(HashUtil.hash(url))) {
            file = page;
        } else {
            synchronized (GameRoute.class) {
                // Other URLs are served only when registered as routes, from a file in the same
                // folder as the page.
                if (routes.contains(url)) {
                    file = new File(page.getParentFile(), HashUtil.hash(url));
                }
            }
        }
        // Null when no cached copy exists yet, so the web view fetches the request from the
        // network.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // Always labelled text/html in UTF-8, whatever the cached file holds.
            return new WebResourceResponse("text/html", "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

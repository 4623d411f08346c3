/*
 * Adapts AdColony interstitials to the AdAdapter contract: load requests an ad for the stored zone
 * id, and an anonymous listener forwards fill, no-fill, click and close events to the
 * AdAdapterListener. The filled ad is kept in the interstitial field, which isReady and show read,
 * so a request must be filled before show does anything. When the ad opens, it records an
 * impression using a product id read from AdColony's cache file. If enabled, it also shows a
 * Danmaku overlay, which close and destroy hide again.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AdColonyInterstitialAd extends AdAdapter {
    private AdAdapterListener listener;
    private AdColonyInterstitial interstitial = null;
    private boolean danmakuEnabled;
    private AdConfig config;
    private String zoneId;

    public AdColonyInterstitialAd(AdConfig config, String zoneId, boolean danmakuEnabled, AdAdapterListener listener) {
        this.listener = listener;
        this.danmakuEnabled = danmakuEnabled;
        this.config = config;
        this.zoneId = zoneId;
    }

    @Override
    public void load(Activity activity) {
        if (activity != null) {
            // Dropping the previous ad makes isReady false until this request is filled, so show
            // cannot replay an older ad meanwhile.
            interstitial = null;
            AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {

                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    Logger.debug("AdColony-onRequestFilled");
                    // The filled ad is stored here, and isReady and show depend on it.
                    interstitial = adColonyInterstitial;
                    if (listener != null) {
                        listener.onAdLoaded(activity, AdColonyInterstitialAd.this, adColonyInterstitial.getZoneID());
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone adColonyZone) {
                    Logger.debug("AdColony-onRequestNotFilled");
                    if (listener != null) {
                        listener.onAdFailed(activity, AdColonyInterstitialAd.this, "2001", adColonyZone.getZoneID());
                    }
                }

                @Override
                public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                    Logger.debug("AdColony-onOpened");
                    // The file is read again on every open, and the result is an empty string when
                    // the file or key is absent.
                    String productId = readProductId(activity);
                    ImpressionTracker.track(activity, new JSONObject(), "/at/impr", productId, Integer.toString(5), config.getPlacementId());
                    if (danmakuEnabled) {
                        Danmaku.show(activity, config.getPlacementId(), "6", productId);
                    }
                }

                @Override
                public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                    Logger.debug("AdColony-onClosed");
                    if (listener != null) {
                        listener.onAdClosed(activity, adColonyInterstitial.getZoneID());
                    }
                    // The overlay is hidden through AdtAds.runOnUiThread, so it changes on the UI
                    // thread rather than in the callback's thread.
                    AdtAds.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (danmakuEnabled) {
                                Danmaku.hide();
                            }
                        }
                    });
                }

                @Override
                public void onClicked(AdColonyInterstitial adColonyInterstitial) {
                    Logger.debug("AdColony-onClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity, AdColonyInterstitialAd.this, adColonyInterstitial.getZoneID());
                    }
                }
            };
            AdColony.requestInterstitial(zoneId, interstitialListener);
            return;
        }
        Log.d("adt_ads", "empty activity");
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // isReady ignores its argument, so readiness depends only on a filled ad that has not
        // expired.
        if (isReady(config.getPlacementId())) {
            interstitial.show();
        } else {
            Logger.debug("AdColony show but not ready");
        }
    }

    @Override
    public void destroy(Context context) {
        // Destroy can run before any fill, in which case the null check skips the ad and only the
        // overlay is hidden.
        if (interstitial != null) {
            interstitial.destroy();
        }
        if (danmakuEnabled) {
            Danmaku.hide();
        }
    }

    @Override
    public boolean isReady(String adSpaceId) {
        return interstitial != null && !interstitial.isExpired();
    }

    @Override
    public String getAdType() {
        return "6";
    }

    // Extracts the product id from AdColony's cached data file, which may hold it
    // in JSON, URL-encoded or plain query form.
    private static String readProductId(Context context) {
        // Stays empty when the file is missing, no pattern matches, or any exception is caught
        // below.
        String result = "";
        try {
            File file = new File(context.getFilesDir().getAbsolutePath() +
                    "/adc3/data/422de421e0f4e019426b9abfd780746bc40740eb");
            if (file.exists()) {
                StringBuilder sb = new StringBuilder();
                InputStream fInput = new FileInputStream(file);
                BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(fInput));
                for (String line = bufferedreader.readLine(); line != null; line = bufferedreader.readLine()) {
                    sb.append(line);
                }
                bufferedreader.close();
                fInput.close();
                String json = sb.toString();

                // When several forms are present, the JSON form wins, then the URL-encoded form,
                // then the plain form. If no terminator follows the value, substring throws, and
                // the catch leaves the result empty.
                if (json.contains("product_id")) {
                    int jsonIndex = json.indexOf("product_id\":\"");
                    int encodedIndex = json.indexOf("product_id%3D");
                    int plainIndex = json.indexOf("product_id=");
                    if (jsonIndex != -1) {
                        // The 13 skips the marker product_id":" (10 + 3 characters), so
                        // {"product_id":"abc"} yields abc, up to the closing quote.
                        json = json.substring(jsonIndex + 13, json.length());
                        result = json.substring(0, json.indexOf("\""));
                    } else if (encodedIndex != -1) {
                        // The marker product_id%3D is also 13 characters, so product_id%3Dabc%26x
                        // yields abc, cut at the next percent sign.
                        json = json.substring(encodedIndex + 13, json.length());
                        result = json.substring(0, json.indexOf("%"));
                    } else if (plainIndex != -1) {
                        // The marker product_id= is 11 characters, so product_id=abc&x=1 yields
                        // abc, cut at the next ampersand.
                        json = json.substring(plainIndex + 11, json.length());
                        result = json.substring(0, json.indexOf("&"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

// Stand-in for Audience Network's native ad: loads with a placement id, fails with no-fill without one.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NativeAd extends NativeAdBase {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(final MediaCacheFlag flag) {
        final boolean fill = !TextUtils.isEmpty(placementId);
        // No request or download is made; with ALL the media callback fires at once, and this stub
        // has no destroy to stop it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (!fill) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                if (flag == MediaCacheFlag.ALL) {
                    adListener.onMediaDownloaded(NativeAd.this);
                }
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }
}

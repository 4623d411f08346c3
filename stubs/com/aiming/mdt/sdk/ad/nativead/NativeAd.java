// Stand-in for the mediation SDK's native ad: loads with a placement id, fails with no-fill ("2001") without one.
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aiming.mdt.sdk.bean.AdInfo;

public class NativeAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        final boolean fill = !TextUtils.isEmpty(placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onADReady(new AdInfo(placementId));
                } else {
                    listener.onADFail("2001");
                }
            }
        });
    }
}

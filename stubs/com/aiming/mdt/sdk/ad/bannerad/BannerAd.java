// Stand-in for the mediation SDK's banner view: loads with a placement id, fails with no-fill ("2001") without one.
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class BannerAd extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private BannerAdListener listener;
    private boolean destroyed;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        final boolean fill = !TextUtils.isEmpty(placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fill) {
                    listener.onADReady();
                } else {
                    listener.onADFail("2001");
                }
            }
        });
    }

    public void destroy(Context context) {
        destroyed = true;
    }
}

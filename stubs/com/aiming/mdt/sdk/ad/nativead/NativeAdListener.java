// Stand-in for the mediation SDK's native ad listener.
package com.aiming.mdt.sdk.ad.nativead;

import com.aiming.mdt.sdk.bean.AdInfo;

public interface NativeAdListener {
    void onADReady(AdInfo adInfo);

    void onADFail(String code);

    void onADClick(AdInfo adInfo);
}

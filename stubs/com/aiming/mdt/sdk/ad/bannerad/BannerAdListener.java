// Stand-in for the mediation SDK's banner listener.
package com.aiming.mdt.sdk.ad.bannerad;

public interface BannerAdListener {
    void onADReady();

    void onADFail(String code);

    void onADClick();
}

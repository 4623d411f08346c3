// Stand-in for the mediation SDK's interstitial listener.
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADFail(String code);

    void onADClick();

    void onADClose();
}

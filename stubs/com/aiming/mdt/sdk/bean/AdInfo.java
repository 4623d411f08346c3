// Stand-in for the mediation SDK's loaded native ad info.
package com.aiming.mdt.sdk.bean;

public class AdInfo {
    private final String placementId;

    public AdInfo(String placementId) {
        this.placementId = placementId;
    }
}

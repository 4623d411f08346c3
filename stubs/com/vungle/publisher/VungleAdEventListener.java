// Stand-in for Vungle's ad event callbacks.
package com.vungle.publisher;

public interface VungleAdEventListener {
    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);

    void onUnableToPlayAd(String placementId, String reason);

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);
}

package com.pelderix.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.publisher.VungleAdEventListener;

import org.json.JSONObject;

class VungleAdapter$1
  implements VungleAdEventListener
{
  final VungleAdapter adapter;
  final Activity activity;
  
  VungleAdapter$1(VungleAdapter adapter, Activity activity)
  {
    this.adapter = adapter;
    this.activity = activity;
  }
  
  @Override
  public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable)
  {
    if (!TextUtils.equals(placementId, this.adapter.placementId)) {
      return;
    }
    Logger.log("onAdAvailabilityUpdate: " + placementId + " isAdAvailable: " + isAdAvailable);
    // Availability is rechecked with isAdPlayable, so a load is reported only when the ad can
    // actually play, whatever isAdAvailable says.
    if (this.adapter.vunglePub.isAdPlayable(placementId))
    {
      if (this.adapter.callback != null) {
        this.adapter.callback.onAdLoaded(this.activity, this.adapter, placementId);
      }
    }
  }
  
  @Override
  public void onUnableToPlayAd(String placementId, String reason)
  {
    if (!TextUtils.equals(placementId, this.adapter.placementId)) {
      return;
    }
    Logger.log("onUnableToPlayAd: " + placementId + " ,reason: " + reason);
    if (this.adapter.callback != null) {
      this.adapter.callback.onAdFailed(this.activity, this.adapter, "2001", placementId);
    }
  }
  
  @Override
  public void onAdStart(String placementId)
  {
    if (!TextUtils.equals(placementId, this.adapter.placementId)) {
      return;
    }
    Logger.log("onAdStart: " + placementId);
    // Impression tracking and danmaku run only when the started placement maps to a known config.
    AdConfig adConfig = AdConfigHelper.getPById(placementId);
    if (adConfig == null) {
      return;
    }
    String packageId = VungleAdapter.queryPackageId(this.activity);
    // The impression is tagged with the started placement's config id, as the danmaku is.
    AdTracker3.track(this.activity, new JSONObject(), "/at/impr", packageId, Integer.toString(4), adConfig.getId());
    if (adConfig.isDanmakuEnabled()) {
      Danmaku.show(this.activity, adConfig.getId(), "4", packageId);
    }
  }
  
  @Override
  public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked)
  {
    if (!TextUtils.equals(placementId, this.adapter.placementId)) {
      return;
    }
    Logger.log("onAdEnd: " + placementId + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);
    // A click is reported before the close, so callbacks see click then close for one ad.
    if (wasCallToActionClicked)
    {
      if (this.adapter.callback != null) {
        this.adapter.callback.onAdClicked(this.activity, this.adapter, placementId);
      }
    }
    if (this.adapter.callback != null) {
      this.adapter.callback.onAdClosed(this.activity, placementId);
    }
    // Hiding is posted to the UI thread because this callback may arrive on another thread.
    AdtAds.runOnUiThread(new VungleAdapter$1$1(this));
  }
}

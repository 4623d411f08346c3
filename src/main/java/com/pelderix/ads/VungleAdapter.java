/*
 * Wraps the Vungle SDK so the ad layer can load, check and play one placement for network id "4".
 * load checks the init flag and SDK instance, registers a PlacementListener once, then asks Vungle
 * to load. SDK events come back through that listener, which filters on the adapter's placement id
 * and forwards load, failure, click and close results to the AdAdapterListener. On start it
 * records an impression tagged with an app id read from Vungle's cached ad database and may show a
 * danmaku overlay, which is hidden on end or destroy.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for network id "4" that loads and plays one Vungle placement and reports results through
 * the AdAdapterListener callback.
 */
public class VungleAdapter
  extends AdAdapter
{
  /**
   * Null until the first load that passes its checks, and again after destroy; load uses it to
   * avoid registering a second listener.
   */
  private VungleAdEventListener listener;
  final VunglePub vunglePub;
  String placementId;
  AdConfig config;
  AdAdapterListener callback;
  
  public VungleAdapter(AdConfig config, String placementId, boolean danmakuEnabled, AdAdapterListener callback)
  {
    this.vunglePub = VunglePub.getInstance();
    this.callback = callback;
    this.config = config;
    this.placementId = placementId;
  }
  
  @Override
  public void load(Activity activity)
  {
    if (activity == null)
    {
      Log.d("adt_ads", "empty activity");
      return;
    }
    // Without the init flag the failure is reported with code 2015 before any SDK call; a null
    // activity, above, gets no callback at all.
    if (!AppState.vungleInitialized)
    {
      if (this.callback != null) {
        this.callback.onAdFailed(activity, this, "2015", this.placementId);
      }
      Logger.log("Vungle was not init");
      return;
    }
    if (this.vunglePub == null)
    {
      if (this.callback != null) {
        this.callback.onAdFailed(activity, this, "2015", this.placementId);
      }
      Logger.log("empty vunglePub");
      return;
    }
    // Each adapter registers its own event listener once; it hears only this adapter's placement
    if (listener == null)
    {
      // The listener keeps the activity of this first call; later loads reuse it until destroy
      // clears it.
      listener = new PlacementListener(this, activity);
      this.vunglePub.addEventListeners(new VungleAdEventListener[] { listener });
    }
    // Results arrive later through the listener's onAdAvailabilityUpdate or onUnableToPlayAd, not
    // as a return value.
    this.vunglePub.loadAd(this.placementId);
  }
  
  @Override
  public void show(Activity activity)
  {
    if (activity == null)
    {
      Log.d("adt_ads", "empty activity");
      return;
    }
    // Readiness is looked up by the config's own id; when not ready, show only logs and no failure
    // callback fires.
    if (!this.isReady(this.config.getId()))
    {
      Logger.log("vungle show but not ready");
    }
    else
    {
      this.vunglePub.playAd(this.placementId, null);
    }
  }
  
  @Override
  public boolean isReady(String id)
  {
    AdConfig adConfig = AdConfigHelper.getPById(id);
    if (adConfig == null) {
      return false;
    }
    // Looks up this network's entry by the id from getAdType, so a config without a "4" entry
    // is never ready.
    AdEntry entry = adConfig.getNetworkEntries().get(getAdType());
    if (entry == null) {
      return false;
    }
    boolean ready;
    // The playable check uses the entry's placement id, which may differ from this.placementId
    // that load and play use.
    if ((this.vunglePub != null) && (this.vunglePub.isAdPlayable(entry.getPlacementId()))) {
      ready = true;
    } else {
      ready = false;
    }
    return ready;
  }
  
  @Override
  public void destroy(Context context)
  {
    // Removes this adapter's listener; the next load registers a new one bound to that call's
    // activity.
    if ((this.vunglePub != null) && (listener != null))
    {
      this.vunglePub.removeEventListeners(new VungleAdEventListener[] { listener });
      listener = null;
    }
    Danmaku.hide();
  }
  
  @Override
  public String getAdType()
  {
    return "4";
  }
  
  // Collects the "id" query parameters of the call-to-action URLs cached by Vungle and returns the first one
  static String queryPackageId(Context context)
  {
    List<String> ids = new ArrayList<>();
    try
    {
      SQLiteDatabase database = context.openOrCreateDatabase("vungle", Context.MODE_PRIVATE, null);
      if (database != null)
      {
        Cursor cursor = database.query("ad", new String[] { "call_to_action_final_url" }, null, null, null, null, null);
        if (cursor != null)
        {
          while (cursor.moveToNext())
          {
            String url = cursor.getString(cursor.getColumnIndex("call_to_action_final_url"));
            if (TextUtils.isEmpty(url)) {
              continue;
            }
            // Only the text after the last "?" is parsed, so for "a?b?id=x" the query handed to
            // parseQuery is "id=x".
            int index = url.lastIndexOf("?");
            if (index > -1)
            {
              Iterator<UrlParser.UrlParam> iterator = UrlParser.parseQuery(url.substring(index + 1)).iterator();
              while (iterator.hasNext())
              {
                UrlParser.UrlParam param = iterator.next();
                if ((param != null) && (TextUtils.equals(param.name, "id"))) {
                  ids.add(param.value);
                }
              }
            }
          }
          cursor.close();
        }
        database.close();
      }
    }
    catch (Exception e)
    {
      Logger.log("getVunglePackageName error", e);
    }
    // When no row has an "id" parameter the result is an empty string, which onAdStart passes on
    // unchanged.
    if (ids.size() == 0) {
      return "";
    }
    return ids.get(0);
  }
  
  static class PlacementListener
    implements VungleAdEventListener
  {
    final VungleAdapter adapter;
    final Activity activity;
  
    PlacementListener(VungleAdapter adapter, Activity activity)
    {
      this.adapter = adapter;
      this.activity = activity;
    }
  
    @Override
    public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable)
    {
      // Each callback starts with this filter so events for other placements never reach this
      // adapter's callback.
      if (!TextUtils.equals(placementId, this.adapter.placementId)) {
        return;
      }
      Logger.log("onAdAvailabilityUpdate: " + placementId + " isAdAvailable: " + isAdAvailable);
      // Loaded is reported only when the SDK says the placement is playable, whatever
      // isAdAvailable says; an unavailable update sends no failure.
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
      // The lookup uses the Vungle placement id as the config id; with no match, start produces no
      // impression and no danmaku.
      AdConfig adConfig = AdConfigHelper.getPById(placementId);
      if (adConfig == null) {
        return;
      }
      String packageId = VungleAdapter.queryPackageId(this.activity);
      // The impression is tagged with the started placement's config id, as the danmaku is.
      ImpressionTracker.track(this.activity, new JSONObject(), "/at/impr", packageId, Integer.toString(4), adConfig.getId());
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
      // A click is reported before the close, and the close is reported whether or not the view
      // succeeded.
      if (wasCallToActionClicked)
      {
        if (this.adapter.callback != null) {
          this.adapter.callback.onAdClicked(this.activity, this.adapter, placementId);
        }
      }
      if (this.adapter.callback != null) {
        this.adapter.callback.onAdClosed(this.activity, placementId);
      }
      // Hiding is posted through AdtAds.runOnUiThread, so the overlay is hidden on the UI thread
      // wherever this event arrives.
      AdtAds.runOnUiThread(new HideDanmakuTask(this));
    }
  }
  
  static class HideDanmakuTask
    implements Runnable
  {
    final PlacementListener listener;
  
    HideDanmakuTask(PlacementListener listener)
    {
      this.listener = listener;
    }
  
    @Override
    public void run()
    {
      Danmaku.hide();
    }
  }
}

/*
 * Picks and launches the next ad for one of three placements: type 0 is native, 1 is interstitial
 * and 2 is H5. showAd first waits for configuration parsing to finish and resets daily counts on a
 * new day. It then moves a per-type round-robin cursor over the placement's slots, skipping slots
 * whose daily maximum is reached and repeating a slot whose request value is 2 until its quota
 * runs out. The chosen slot names a group, and showNextItem walks that group's items one at a
 * time, handing each to a presenter, a loader or a web activity; interstitial load failures call
 * showNextItem again to move on to the next item. All cursors live on the singleton and persist
 * between calls.
 */
package com.dalnevan.ads.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalnevan.ads.sdk.WebGameActivity;
import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.bean.AdContent;
import com.dalnevan.ads.sdk.bean.AdGroup;
import com.dalnevan.ads.sdk.config.AdPlacement;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

public class AdScheduler {

    /**
     * Holds the context from the latest showAd call; dispatchAd uses it to present or load the ad.
     */
    private Context context;
    private int adType = 0;
    private AdBean nativeSet;
    /**
     * Native slot cursor. It starts at -1, so the first showAd moves it to slot 0. The group and
     * item indices below are derived from the chosen slot, and showNextItem advances the item
     * index.
     */
    private int nativeCursor = -1;
    private int nativeGroupIndex = -1;
    private int nativeItemIndex = -1;

    /**
     * Interstitial counterparts of the native cursor and indices, kept separately so each type
     * rotates on its own.
     */
    private AdBean interstitialSet;
    private int interstitialCursor = -1;
    private int interstitialGroupIndex = -1;
    private int interstitialItemIndex = -1;

    /**
     * H5 counterparts of the cursor and indices, which also rotate independently.
     */
    private AdBean h5Set;
    private int h5Cursor = -1;
    private int h5GroupIndex = -1;
    private int h5ItemIndex = -1;
    /**
     * Counts the delayed retries made while configuration is still parsing. It is reset once a
     * call proceeds or gives up.
     */
    private int retryCount = 0;

    // Singleton instance
    private static AdScheduler instance;

    private AdScheduler() {

    }

    public static AdScheduler getInstance() {
        if (instance == null) {
            instance = new AdScheduler();
        }
        return instance;
    }

    /**
     * Entry point for a display request. An unknown type skips every branch and reaches
     * showNextItem, which also does nothing for it.
     */
    public void showAd(final Context appContext, final int type) {

        // While configuration is parsing, the request is re-posted after 3000 ms. Trace:
        // retryCount goes 0, 1, 2, 3 over three retries. If parsing is still running on that last
        // call, the count resets to 0 and the request is dropped, about nine seconds after the
        // first call.
        if (SdkBootstrap.isConfigParsing()) {
            if (retryCount >= 3) {
                retryCount = 0;
                return;
            }

            // The no-argument Handler posts to the calling thread's Looper, so this path needs a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    showAd(appContext, type);
                }
            }, 3000);

            return;
        }

        // Reset here so a later wait for parsing again gets its full three retries.
        retryCount = 0;

        // Daily quotas start over on the first request of each calendar day. isNewDay records the
        // day, so this reset runs once per day across all three types.
        if (AdCache.isNewDay(appContext)) {
            if (AdCache.getInstance().getAdSet(AdPlacement.KEY_NATIVE) != null) {
                AdCache.getInstance().getAdSet(AdPlacement.KEY_NATIVE).resetShownCounts();
            }
            if (AdCache.getInstance().getAdSet(AdPlacement.KEY_INTERSTITIAL) != null) {
                AdCache.getInstance().getAdSet(AdPlacement.KEY_INTERSTITIAL).resetShownCounts();
            }
            if (AdCache.getInstance().getAdSet(AdPlacement.KEY_H5) != null) {
                AdCache.getInstance().getAdSet(AdPlacement.KEY_H5).resetShownCounts();
            }
        }

        adType = type;
        context = appContext;
        if (adType == 0) {
            nativeSet = AdCache.getInstance().getAdSet(AdPlacement.KEY_NATIVE);
            if (nativeSet == null) {
                return;
            }
            if (!nativeSet.isEnable()) {
                return;
            }

            // Round-robin step: with three slots the cursor runs 0, 1, 2, 0 and so on.
            nativeCursor++;
            if (nativeCursor >= nativeSet.getSlotCount()) {
                nativeCursor = 0;
            }

            // True means nothing more should happen here: either every slot is at its maximum, or
            // a recursive showAd already handled the request. False leaves nativeCursor on the
            // slot to show, possibly moved back by one.
            if (tryNativeSlot(appContext, type)) {
                return;
            }

            // The count is charged when the slot is chosen, before any ad loads, so a failed load
            // still uses quota.
            nativeSet.addShownCount(nativeCursor);

            // Slot group numbers are 1-based. A slot holding 3 selects group index 2, and any
            // value outside the group range falls back to group 0.
            nativeGroupIndex = nativeSet.getApGroup()[nativeCursor] - 1;
            if (nativeGroupIndex < 0 || nativeGroupIndex >= nativeSet.getGroupCount()) {
                nativeGroupIndex = 0;
            }
            // showNextItem increments the index before using it, so -1 makes it start at item 0.
            nativeItemIndex = -1;
        } else if (adType == 1) {
            // Same selection as the native branch, using the interstitial cursor and indices.
            interstitialSet = AdCache.getInstance().getAdSet(AdPlacement.KEY_INTERSTITIAL);
            if (interstitialSet == null) {
                return;
            }
            if (!interstitialSet.isEnable()) {
                return;
            }

            interstitialCursor++;
            if (interstitialCursor >= interstitialSet.getSlotCount()) {
                interstitialCursor = 0;
            }

            if (tryInterstitialSlot(appContext, type)) {
                return;
            }

            interstitialSet.addShownCount(interstitialCursor);

            interstitialGroupIndex = interstitialSet.getApGroup()[interstitialCursor] - 1;
            if (interstitialGroupIndex < 0 || interstitialGroupIndex >= interstitialSet.getGroupCount()) {
                interstitialGroupIndex = 0;
            }
            interstitialItemIndex = -1;
        } else if (adType == 2) {
            // Same selection as the native branch, using the H5 cursor and indices.
            h5Set = AdCache.getInstance().getAdSet(AdPlacement.KEY_H5);
            if (h5Set == null) {
                return;
            }
            if (!h5Set.isEnable()) {
                return;
            }

            h5Cursor++;
            if (h5Cursor >= h5Set.getSlotCount()) {
                h5Cursor = 0;
            }

            if (tryH5Slot(appContext, type)) {
                return;
            }

            h5Set.addShownCount(h5Cursor);

            h5GroupIndex = h5Set.getApGroup()[h5Cursor] - 1;
            if (h5GroupIndex < 0 || h5GroupIndex >= h5Set.getGroupCount()) {
                h5GroupIndex = 0;
            }
            h5ItemIndex = -1;
        }

        // Runs for the chosen type once its cursor state is set, and returns early when the group
        // is missing or the items are used up.
        showNextItem(type);
    }

    /**
     * If the cursor's slot has reached its maximum, calls showAd again and reports true so the
     * caller stops. Each recursive pass moves the cursor on by one, and the all-full check at the
     * start of the try methods ends the chain once no slot has quota left.
     */
    private boolean advanceIfSlotFull(Context appContext, int type) {
        if (type == 0) {
            // if full try others
            if (nativeSet.getShownCounts()[nativeCursor] >= nativeSet.getApGroupMaximum()[nativeCursor]) {
                showAd(appContext, type);
                return true;
            }
        } else if (type == 1) {
            if (interstitialSet.getShownCounts()[interstitialCursor] >= interstitialSet
                    .getApGroupMaximum()[interstitialCursor]) {
                showAd(appContext, type);
                return true;
            }
        } else if (type == 2) {
            if (h5Set.getShownCounts()[h5Cursor] >= h5Set.getApGroupMaximum()[h5Cursor]) {
                showAd(appContext, type);
                return true;
            }
        }

        return false;
    }

    /**
     * Decides which native slot to show. If no slot has room, it returns true and nothing is
     * shown. Otherwise it checks the slot before the cursor, wrapping from slot 0 to the last
     * slot; if that slot's request value is 2 and it still has quota, the cursor steps back onto
     * it. Example: slots A (request 2, max 2) and B (request 1, max 1) show as A, A, B, and the
     * next call finds every slot full.
     */
    private boolean tryNativeSlot(Context appContext, int type) {
        boolean isFullTry = true;
        int i = 0;
        for (i = 0; i < nativeSet.getApGroupMaximum().length; i++) {
            if (nativeSet.getShownCounts()[i] < nativeSet.getApGroupMaximum()[i]) {
                isFullTry = false;
                break;
            }
        }
        // i reaches the end only when the loop found no slot with room, so together the two
        // conditions mean every slot is full.
        if (i >= nativeSet.getApGroupMaximum().length && isFullTry) {
            return true;
        }

        int privCursor = nativeCursor - 1;
        if (privCursor < 0) {
            privCursor = nativeSet.getSlotCount() - 1;
        }
        if (nativeSet.getApGroupRequest()[privCursor] == 2) {
            if (nativeSet.getShownCounts()[privCursor] < nativeSet.getApGroupMaximum()[privCursor]) {
                nativeCursor = privCursor;
                // previous slot of type 2 still has quota: reuse it
                return false;
            } else {
                return advanceIfSlotFull(appContext, type);
            }
        } else {
            return advanceIfSlotFull(appContext, type);
        }
    }

    /**
     * Same decision as tryNativeSlot, applied to the interstitial set and cursor.
     */
    private boolean tryInterstitialSlot(Context appContext, int type) {
        boolean isFullTry = true;
        int i = 0;
        for (i = 0; i < interstitialSet.getApGroupMaximum().length; i++) {
            if (interstitialSet.getShownCounts()[i] < interstitialSet.getApGroupMaximum()[i]) {
                isFullTry = false;
                break;
            }
        }
        if (i >= interstitialSet.getApGroupMaximum().length && isFullTry) {
            return true;
        }

        int privCursor = interstitialCursor - 1;
        if (privCursor < 0) {
            privCursor = interstitialSet.getSlotCount() - 1;
        }
        if (interstitialSet.getApGroupRequest()[privCursor] == 2) {
            if (interstitialSet.getShownCounts()[privCursor] < interstitialSet
                    .getApGroupMaximum()[privCursor]) {
                interstitialCursor = privCursor;
                // previous slot of type 2 still has quota: reuse it
                return false;
            } else {
                return advanceIfSlotFull(appContext, type);
            }
        } else {
            return advanceIfSlotFull(appContext, type);
        }
    }

    /**
     * Same decision as tryNativeSlot, applied to the H5 set and cursor.
     */
    private boolean tryH5Slot(Context appContext, int type) {
        boolean isFullTry = true;
        int i = 0;
        for (i = 0; i < h5Set.getApGroupMaximum().length; i++) {
            if (h5Set.getShownCounts()[i] < h5Set.getApGroupMaximum()[i]) {
                isFullTry = false;
                break;
            }
        }
        if (i >= h5Set.getApGroupMaximum().length && isFullTry) {
            return true;
        }

        int privCursor = h5Cursor - 1;
        if (privCursor < 0) {
            privCursor = h5Set.getSlotCount() - 1;
        }
        if (h5Set.getApGroupRequest()[privCursor] == 2) {
            if (h5Set.getShownCounts()[privCursor] < h5Set.getApGroupMaximum()[privCursor]) {
                h5Cursor = privCursor;
                // previous slot of type 2 still has quota: reuse it
                return false;
            } else {
                return advanceIfSlotFull(appContext, type);
            }
        } else {
            return advanceIfSlotFull(appContext, type);
        }
    }

    /**
     * Also called from the loader failure callbacks to fall through to the next item in the same
     * group of the failed item's type. When the items run out, the index resets to -1 and nothing
     * is shown.
     */
    public void showNextItem(int type) {
        AdBean slotSet = null;
        AdGroup adGroup = null;
        AdContent adContent = null;

        if (type == 0) {
            // The index moves before the checks. After the last item it is set to -1, so another
            // call would start again at item 0 of the same group. Example: with two items, calls
            // show items 0 and 1, and the third call shows nothing.
            nativeItemIndex++;
            if (nativeSet == null) {
                return;
            }
            adGroup = nativeSet.getGroup(nativeGroupIndex);
            if (adGroup == null) {
                return;
            }
            if (nativeItemIndex < 0 || nativeItemIndex >= adGroup.getItemCount()) {
                nativeItemIndex = -1;
                return;
            }

            slotSet = nativeSet;
            adContent = adGroup.getItem(nativeItemIndex);
        } else if (type == 1) {
            interstitialItemIndex++;
            if (interstitialSet == null) {
                return;
            }
            adGroup = interstitialSet.getGroup(interstitialGroupIndex);
            if (adGroup == null) {
                return;
            }
            if (interstitialItemIndex < 0
                    || interstitialItemIndex >= adGroup.getItemCount()) {
                interstitialItemIndex = -1;
                return;
            }

            slotSet = interstitialSet;
            adContent = adGroup.getItem(interstitialItemIndex);
        } else if (type == 2) {
            h5ItemIndex++;
            if (h5Set == null) {
                return;
            }
            adGroup = h5Set.getGroup(h5GroupIndex);
            if (adGroup == null) {
                return;
            }
            if (h5ItemIndex < 0
                    || h5ItemIndex >= adGroup.getItemCount()) {
                h5ItemIndex = -1;
                return;
            }

            slotSet = h5Set;
            adContent = adGroup.getItem(h5ItemIndex);
        }

        // Also stops when the group hands back a null item.
        if (slotSet == null || adGroup == null || adContent == null) {
            return;
        }

        SdkBootstrap.logString("go " + adGroup.getGroupName() + "  " + adContent.getPlatformName() + "  "
                + adContent.getAdTypeName());
        dispatchAd(type, slotSet, adContent);
    }

    /**
     * Routes the item by its ad type name, compared case-insensitively with the spellings used in
     * configuration; any other name shows nothing. Native goes to NativeAdPresenter, the
     * interstitial name to InterstitialLoader, and H5 opens WebGameActivity.
     */
    private void dispatchAd(int type, AdBean slotSet, AdContent adContent) {
        if (slotSet == null || adContent == null) {
            return;
        }

        if (adContent.getAdTypeName().equalsIgnoreCase("Native")) {
            NativeAdPresenter.show(context, slotSet, adContent, type);
        } else if (adContent.getAdTypeName()
                .equalsIgnoreCase("Interstital")) {
            InterstitialLoader.getInstance().loadAd(context, adContent, type);
        } else if (adContent.getAdTypeName().equalsIgnoreCase("H5")) {
            SdkBootstrap.logString("go game");

            // The placement id and the item's location travel in a Bundle stored under the extra
            // key game.
            Intent intent = new Intent(context, WebGameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("adId", slotSet.getId());//获取广告位ID
            bundle.putString("game_urls", adContent.getAdLocation());//获取地址信息
            intent.putExtra("game", bundle);
            // Android requires this flag when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("game");
            context.startActivity(intent);
        }
    }
}

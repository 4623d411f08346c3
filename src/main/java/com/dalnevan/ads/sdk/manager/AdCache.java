/*
 * Process-wide store of ad configuration beans keyed by placement, plus date checks kept in shared
 * preferences. putAdSet replaces a bean but carries over its per-slot shown counts, so reloading
 * configuration mid-day keeps the quota already used. getAdSet returns null for an empty store or
 * an unknown key. isNewDay and isFirstRun compare today's month and day with stored values, and
 * the scheduler uses isNewDay to reset daily counts.
 */
package com.dalnevan.ads.sdk.manager;

import android.content.Context;

import com.dalnevan.ads.sdk.bean.AdBean;
import com.dalnevan.ads.sdk.config.PrefsUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AdCache {

    // Singleton instance
    private static AdCache instance;

    /**
     * Maps a placement key to its configuration bean; putAdSet and getAdSet access it under the
     * instance lock.
     */
    private Map<String, AdBean> adSets;

    public synchronized static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    private AdCache() {
        adSets = new HashMap<String, AdBean>();
    }

    /**
     * Returns true on the first call of a calendar day and records that day, so later calls that
     * day return false. DAY_OF_MONTH starts at 1, so the stored default of 0 never matches and the
     * very first call returns true. Only month and day are compared.
     */
    public static boolean isNewDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month_in_sp = PrefsUtil.getInt(context, "cdts_ad_run_month", 0);
        int day_in_sp = PrefsUtil.getInt(context, "cdts_ad_run_day", 0);
        if (!(month == month_in_sp && day == day_in_sp)) {
            PrefsUtil.putInt(context, "cdts_ad_run_month", month);
            PrefsUtil.putInt(context, "cdts_ad_run_day", day);
            return true;
        }
        return false;
    }

    /**
     * Records the month and day of the first call, then returns true for any call made on that
     * same month and day and false otherwise.
     */
    public static boolean isFirstRun(Context context) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month_in_sp = PrefsUtil.getInt(context, "cdts_ad_first_run_month", 0);
        int day_in_sp = PrefsUtil.getInt(context, "cdts_ad_first_run_day", 0);

        if (month_in_sp == 0 && day_in_sp == 0) {
            PrefsUtil.putInt(context, "cdts_ad_first_run_month", month);
            PrefsUtil.putInt(context, "cdts_ad_first_run_day", day);
            return true;
        }
        if (day_in_sp == day && month_in_sp == month) {
            return true;
        }
        return false;
    }

    /**
     * When a placement's bean is replaced, the new bean inherits today's shown counts, so daily
     * quotas are not restarted by a reload.
     */
    public synchronized void putAdSet(String set, AdBean value) {
        AdBean oldSet = adSets.get(set);
        if (oldSet != null) {
            value.setShownCounts(oldSet.getShownCounts());
            adSets.remove(set);
        }
        adSets.put(set, value);
    }

    public synchronized AdBean getAdSet(String key) {
        if (adSets == null) {
            return null;
        }
        if (adSets.size() <= 0) {
            return null;
        }
        return adSets.get(key);
    }
}

/*
 * Holds one placement of the ad config: plain fields a parser sets, three parallel slot arrays,
 * per-slot counts of today's shows, and a list of AdGroup objects. The counts array is sized
 * lazily to apGroup, so after new slot arrays are set, the next getShownCounts keeps counts for
 * the leading slots and drops or zero-fills the rest. Callers add one show at a time with
 * addShownCount and clear all of them with resetShownCounts.
 */
package com.dalnevan.ads.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the config. Slot i shows group apGroup[i] (1-based) at most apGroupMaximum[i]
 * times a day; apGroupRequest[i] is the slot's type (2 keeps the slot until its limit is spent).
 */
public class AdBean {
    /**
     * Strings start empty and the slot arrays start at length zero, so a bean with nothing set has
     * no slots and its getters never return null.
     */
    private String id = "";
    private String apName = "";
    private boolean enable;
    private long enableTime;
    private int extraInsert;
    private long enableGapTime;
    private boolean naCbExpand;
    private int naCbDelayTime;
    private boolean naRbClick;
    private int naRbDelayTime;
    private boolean naInstallClick;
    private boolean naCkgClickSg;
    private boolean naTitleClick;
    private boolean naIconClick;
    private boolean naDescClick;
    private int[] apGroup = new int[0];
    private int[] apGroupMaximum = new int[0];
    private int[] apGroupRequest = new int[0];
    /**
     * Stays null until first asked for; getShownCounts rebuilds it whenever its length no longer
     * matches apGroup.
     */
    private int[] shownCounts;
    /**
     * Final, and only ever added to, so groups keep the order in which they were added.
     */
    private final List<AdGroup> groups = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApName() {
        return apName;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getEnableTime() {
        return enableTime;
    }

    public void setEnableTime(long enableTime) {
        this.enableTime = enableTime;
    }

    public void setExtraInsert(int extraInsert) {
        this.extraInsert = extraInsert;
    }

    public long getEnableGapTime() {
        return enableGapTime;
    }

    public void setEnableGapTime(long enableGapTime) {
        this.enableGapTime = enableGapTime;
    }

    public boolean isNaCbExpand() {
        return naCbExpand;
    }

    public void setNaCbExpand(boolean naCbExpand) {
        this.naCbExpand = naCbExpand;
    }

    public int getNaCbDelayTime() {
        return naCbDelayTime;
    }

    public void setNaCbDelayTime(int naCbDelayTime) {
        this.naCbDelayTime = naCbDelayTime;
    }

    public boolean isNaRbClick() {
        return naRbClick;
    }

    public void setNaRbClick(boolean naRbClick) {
        this.naRbClick = naRbClick;
    }

    public int getNaRbDelayTime() {
        return naRbDelayTime;
    }

    public void setNaRbDelayTime(int naRbDelayTime) {
        this.naRbDelayTime = naRbDelayTime;
    }

    public void setNaInstallClick(boolean naInstallClick) {
        this.naInstallClick = naInstallClick;
    }

    public void setNaCkgClickSg(boolean naCkgClickSg) {
        this.naCkgClickSg = naCkgClickSg;
    }

    public void setNaTitleClick(boolean naTitleClick) {
        this.naTitleClick = naTitleClick;
    }

    public void setNaIconClick(boolean naIconClick) {
        this.naIconClick = naIconClick;
    }

    public void setNaDescClick(boolean naDescClick) {
        this.naDescClick = naDescClick;
    }

    public int[] getApGroup() {
        return apGroup;
    }

    public void setApGroup(int[] apGroup) {
        // Setting apGroup does not resize shownCounts here; the next getShownCounts does.
        this.apGroup = apGroup;
    }

    public int[] getApGroupMaximum() {
        return apGroupMaximum;
    }

    public void setApGroupMaximum(int[] apGroupMaximum) {
        this.apGroupMaximum = apGroupMaximum;
    }

    public int[] getApGroupRequest() {
        return apGroupRequest;
    }

    public void setApGroupRequest(int[] apGroupRequest) {
        this.apGroupRequest = apGroupRequest;
    }

    /**
     * The slot count follows apGroup alone; apGroupMaximum and apGroupRequest are not checked to
     * have the same length.
     */
    public int getSlotCount() {
        return apGroup.length;
    }

    /**
     * Shows counted per slot today, one entry per slot.
     */
    public int[] getShownCounts() {
        // Example: counts {3,1} after apGroup grows to three slots become {3,1,0}; after it
        // shrinks to one slot they become {3}.
        if (shownCounts == null || shownCounts.length != apGroup.length) {
            // Passing its own array back keeps the old counts for the slots both lengths share.
            setShownCounts(shownCounts);
        }
        return shownCounts;
    }

    /**
     * Takes over counts kept from an earlier config, slot by slot, as far as both have slots.
     */
    public void setShownCounts(int[] counts) {
        // A new array is built each time, so the caller's array is never written to; null counts
        // give all zeros.
        int[] fresh = new int[apGroup.length];
        if (counts != null) {
            System.arraycopy(counts, 0, fresh, 0, Math.min(counts.length, fresh.length));
        }
        shownCounts = fresh;
    }

    public void addShownCount(int slot) {
        // Goes through the getter so the array is sized first; a slot outside 0 to
        // getSlotCount()-1 throws ArrayIndexOutOfBoundsException.
        getShownCounts()[slot]++;
    }

    public void resetShownCounts() {
        // Zeroed at the current slot count, whatever length the old array had.
        shownCounts = new int[apGroup.length];
    }

    public void addGroup(AdGroup group) {
        groups.add(group);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public AdGroup getGroup(int index) {
        // An index out of range gives null instead of throwing.
        if (index < 0 || index >= groups.size()) {
            return null;
        }
        return groups.get(index);
    }
}

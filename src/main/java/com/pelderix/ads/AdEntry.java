package com.pelderix.ads;

/**
 * A network's placement inside an AdConfig.
 */
public class AdEntry {
    private final String placementId;

    /**
     * The placement id is fixed at construction; null is stored as given.
     */
    public AdEntry(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}

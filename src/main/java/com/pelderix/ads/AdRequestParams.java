package com.pelderix.ads;

/**
 * What a banner request asked for, sent with its tracking events.
 */
public class AdRequestParams {
    /**
     * Until set, adId is null and height and ratio are 0.
     */
    private String adId;
    private int height;
    private int ratio;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}

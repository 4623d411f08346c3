package com.dalnevan.ads.sdk.bean;

/**
 * One ad of a group: the platform that serves it, its id there (or the game URLs for H5) and its type.
 */
public class AdContent {
    /**
     * Every field starts as an empty string, so an unset content never returns null from its
     * getters.
     */
    private String adLocation = "";
    /**
     * NativeAdPresenter shows this name as the label of the dialog for a loaded native ad.
     */
    private String contentName = "";
    private String adTypeName = "";
    private String platformName = "";

    public String getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}

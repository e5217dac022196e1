/*
 * Plain mutable bean shared by the banner, interstitial, rewarded and video ad types. No field is
 * checked, and each stays null until set.
 */
package com.talvirio.sdk.ads.entity;

/**
 * Fields that every loaded ad carries from the adapter back to the mediation core.
 */
public class BaseAd {
    /**
     * adId is the key that AbstractAdapter's show-listener map and availability checks take.
     * generateAdId makes ids of the form placementId_N.
     */
    private String adId;
    private String placementId;
    private String sourceId;
    private String appId;
    /**
     * sourceType through sessionId have setters only, and this class never reads them back.
     */
    private String sourceType;
    private String networkSourceName;
    private String bidRequestId;
    private String sessionId;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setNetworkSourceName(String networkSourceName) {
        this.networkSourceName = networkSourceName;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

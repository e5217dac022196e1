/*
 * Plain holder of four strings with getters and setters. Nothing is validated, and every field
 * stays null until its setter runs, so a reader must cope with any of them being unset.
 */
package com.talvirio.sdk.ads.adapters.unityads;

/**
 * The ids a Unity interstitial or rewarded load captured, kept under its adId until shown.
 */
public class UnityAdsTempEntity {
    private String sourceId;
    private String appId;
    private String bidRequestId;
    private String sessionId;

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

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

/*
 * Mutable bean with three strings, each null until set. AbstractAdapter's init and load methods
 * take it whole, and the example fills only networkAppId and sourceId.
 */
package com.talvirio.sdk.entity;

/**
 * One ad source of a placement: the network app id, the source id and the network ad unit id.
 */
public class AdUnitEntity {
    private String networkAppId;
    private String sourceId;
    /**
     * The example never sets this, so it stays null there.
     */
    private String adUnitId;

    public String getNetworkAppId() {
        return networkAppId;
    }

    public void setNetworkAppId(String networkAppId) {
        this.networkAppId = networkAppId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}

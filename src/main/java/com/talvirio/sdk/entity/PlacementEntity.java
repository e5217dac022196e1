/*
 * Plain mutable bean for one placement; setters store whatever they get without checks, and the
 * tests build one per load call, setting a placement id and a reward amount.
 */
package com.talvirio.sdk.entity;

public class PlacementEntity {
    private String placementId;
    private String bidRequestId;
    private String configSessionId;
    /**
     * 0 until set.
     */
    private Integer rewardAmount = 0;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }

    /**
     * Boxed, so after setRewardAmount(null) this returns null instead of the initial 0.
     */
    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}

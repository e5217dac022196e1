/*
 * Adds a creation time, which can only be set, to the common ad fields.
 */
package com.talvirio.sdk.ads.entity;

public class BannerAd extends BaseAd {
    private long createTime;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

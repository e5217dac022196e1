// Plain stand-in for the IronSource SDK (ad services are not rebuilt here).
package com.ironsource.mediationsdk.model;

/**
 * The placement a rewarded video was shown from, with the reward it grants.
 */
public class Placement {

    private final int rewardAmount;

    public Placement(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}

package com.talvirio.sdk.ads.adapters.ironsourcemediation;

/**
 * Value type of the adapter's rewarded video map; it carries nothing yet.
 */
public class IronSourceMediationRewardedVideoAd {
}

package com.talvirio.sdk.ads.adapters.ironsourcemediation;

/**
 * Value type of the adapter's interstitial map; it carries nothing yet.
 */
public class IronSourceMediationInterstitialAd {
}

/*
 * Callbacks of a banner load: loaded, error with code and message, click, impression.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.BannerAd;

public interface OnBannerAdListener {
    void onAdLoaded(BannerAd bannerAd);

    void onAdError(int errorCode, String errorMessage);

    void onAdClick();

    void onAdImpression();
}

/*
 * Outcome of loadFullScreenVideo: a VideoAd, or an error code and message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.VideoAd;

public interface OnVideoLoadListener {
    void onLoadSuccess(VideoAd videoAd);

    void onLoadFailed(int errorCode, String errorMessage);
}

/*
 * Playback events of rewarded and full-screen video shows. onVideoRewarded carries the amount as a
 * string and the placement id.
 */
package com.talvirio.sdk.ads.mediation;

public interface OnAdapterVideoShowListener {
    void onVideoStart();

    void onVideoClick();

    void onVideoFinish();

    void onVideoClose();

    void onVideoRewarded(String amount, String placementId);

    void onVideoError(int errorCode, String errorMessage);
}

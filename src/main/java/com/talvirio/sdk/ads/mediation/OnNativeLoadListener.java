/*
 * Failure-only callback of loadNativeAd: an error code and message.
 */
package com.talvirio.sdk.ads.mediation;

public interface OnNativeLoadListener {
    void onNativeLoadFailed(int errorCode, String errorMessage);
}

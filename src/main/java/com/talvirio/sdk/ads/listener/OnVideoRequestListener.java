/*
 * Failure-only callback of loadVideo; it has no success method.
 */
package com.talvirio.sdk.ads.listener;

public interface OnVideoRequestListener {
    void onRequestFailed(int errorCode, String errorMessage);
}

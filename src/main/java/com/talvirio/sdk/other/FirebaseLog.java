/*
 * Lazily created singleton writing each ad event as one info-level line; both overloads share
 * eventText, and the error overload only appends the code and message, so the two line shapes stay
 * aligned.
 */
package com.talvirio.sdk.other;

import android.util.Log;

/**
 * Tracks mediation ad events. No analytics service runs here, so each event is written as one
 * Android log line.
 */
public class FirebaseLog {
    private static final String TAG = "FirebaseLog";

    private static FirebaseLog instance;

    /**
     * Builds the instance on first use and returns that same object afterwards.
     */
    public static FirebaseLog getInstance() {
        if (instance == null) {
            instance = new FirebaseLog();
        }
        return instance;
    }

    public void trackMediationAdEvent(int sourceType, String event, String placementId, String sourceId, String appId) {
        Log.i(TAG, eventText(sourceType, event, placementId, sourceId, appId));
    }

    public void trackMediationAdEvent(int sourceType, String event, String placementId, String sourceId, String appId, int errorCode, String errorMessage) {
        Log.i(TAG, eventText(sourceType, event, placementId, sourceId, appId)
                + " errorCode:" + errorCode + " errorMessage:" + errorMessage);
    }

    /**
     * Puts the event name first; string concatenation prints null arguments as null, so nothing is
     * checked.
     */
    private String eventText(int sourceType, String event, String placementId, String sourceId, String appId) {
        return "event:" + event + " sourceType:" + sourceType + " placementId:" + placementId
                + " sourceId:" + sourceId + " appId:" + appId;
    }
}

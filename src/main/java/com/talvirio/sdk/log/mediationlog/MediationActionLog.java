/*
 * Lazily created singleton that joins its seven arguments into one info-level line under a fixed
 * tag; nothing is kept or sent elsewhere, so calls need no order and null strings simply print as
 * null.
 */
package com.talvirio.sdk.log.mediationlog;

import android.util.Log;

/**
 * Records mediation actions (3000 request start, 3001 success, 3002 impression, 3003 click) as
 * one Android log line each.
 */
public class MediationActionLog {
    private static final String TAG = "MediationActionLog";

    private static MediationActionLog instance;

    /**
     * Builds the instance on first use and returns that same object afterwards.
     */
    public static MediationActionLog getInstance() {
        if (instance == null) {
            instance = new MediationActionLog();
        }
        return instance;
    }

    public void mediationActionLog(int action, int sourceType, String placementId, String sourceId, String appId, String bidRequestId, String sessionId) {
        Log.i(TAG, "action:" + action + " sourceType:" + sourceType + " placementId:" + placementId
                + " sourceId:" + sourceId + " appId:" + appId + " bidRequestId:" + bidRequestId
                + " sessionId:" + sessionId);
    }
}

/*
 * Only logs at warning level under the tag MarqueeRecyclerView, so the caller continues after a
 * reported misuse.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.util.Log;

/**
 * Reports misuse of the marquee views as log warnings rather than exceptions.
 */
public class ExceptionUtils {
    private static final String TAG = "MarqueeRecyclerView";

    public static void throwErrorWarning(String message) {
        Log.w(TAG, message);
    }
}

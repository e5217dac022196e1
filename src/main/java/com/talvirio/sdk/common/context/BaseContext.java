/*
 * Holds one Android Context, possibly null, for the SDK to pass around. RewardedContext extends it
 * with a callback URL.
 */
package com.talvirio.sdk.common.context;

import android.content.Context;

/**
 * Wraps the Android Context that the SDK hands to its adapters.
 */
public class BaseContext {
    private Context context;

    public BaseContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

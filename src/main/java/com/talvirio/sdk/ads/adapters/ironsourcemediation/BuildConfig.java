package com.talvirio.sdk.ads.adapters.ironsourcemediation;

public final class BuildConfig {
    public static final boolean LOG_DEBUG = false;
}

package com.talvirio.sdk.ads.adapters.ironsource;

public final class BuildConfig {
    public static final boolean LOG_DEBUG = false;
}

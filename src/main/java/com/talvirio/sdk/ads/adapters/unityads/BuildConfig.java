package com.talvirio.sdk.ads.adapters.unityads;

public final class BuildConfig {
    public static final boolean LOG_DEBUG = false;
}

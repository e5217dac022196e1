package com.talvirio.sdk.ads.entity;

/**
 * A loaded native ad; the adapters here only pass it through.
 */
public class NativeAd {
}

/*
 * Marker interface with no methods, passed to fillNoxMediaView.
 */
package com.talvirio.sdk.ads.listener;

public interface NoxMediaListener {
}

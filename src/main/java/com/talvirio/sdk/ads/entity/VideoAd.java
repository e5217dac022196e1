/*
 * Result of loadFullScreenVideo; it adds nothing to the BaseAd fields.
 */
package com.talvirio.sdk.ads.entity;

public class VideoAd extends BaseAd {
}

// Plain stand-in for the Unity Ads SDK (ad services are not rebuilt here).
package com.unity3d.ads;

import com.unity3d.services.monetization.UnityMonetization;

/**
 * Readiness and status of the Unity Ads SDK. Placement state is the one UnityMonetization keeps,
 * so both classes give the same answer for a placement.
 */
public class UnityAds {

    /**
     * Unity Ads also has ERROR; this stub has only these two.
     */
    public enum FinishState {
        COMPLETED,
        SKIPPED
    }

    private static final String VERSION = "stand-in-1.0";

    private static boolean debugMode = false;

    public static boolean isInitialized() {
        return UnityMonetization.isInitialized();
    }

    /**
     * True when any placement is ready.
     */
    public static boolean isReady() {
        return UnityMonetization.isReady();
    }

    /**
     * True for a loaded placement; asking about one that is not loaded starts loading it.
     */
    public static boolean isReady(String placementId) {
        return UnityMonetization.isReady(placementId);
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Stored but never read here; Unity Ads uses it for debug logging.
     */
    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }
}

// Plain stand-in for the Unity Ads SDK (ad services are not rebuilt here).
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK entry point, holding the SDK's static state: whether it is initialised, its listener,
 * the placements being loaded and the ready ones. A placement loads when it is asked for; every
 * callback is posted to the main looper, never called inside the call that causes it.
 */
public class UnityMonetization {

    /**
     * Unity Ads also has NOT_AVAILABLE, DISABLED and NO_FILL; this stub has only these two.
     */
    public enum PlacementContentState {
        WAITING,
        READY
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static boolean initialized = false;
    private static IUnityMonetizationListener listener;
    private static final Set<String> loadingPlacements = new HashSet<>();
    private static final Map<String, PlacementContent> readyPlacements = new HashMap<>();

    /**
     * activity and testMode are ignored here; in Unity Ads, testMode asks for test ads.
     */
    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        UnityMonetization.listener = listener;
        if (TextUtils.isEmpty(gameId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (UnityMonetization.listener != null) {
                        UnityMonetization.listener.onUnityServicesError(
                                UnityServices.UnityServicesError.INVALID_ARGUMENT, "gameId is empty");
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                // Placements asked for before the SDK was ready start loading now.
                for (String placementId : loadingPlacements) {
                    loadPlacement(placementId);
                }
            }
        });
    }

    /**
     * True for a ready placement. Asking about one that is neither ready nor loading starts
     * loading it.
     */
    public static boolean isReady(String placementId) {
        if (readyPlacements.containsKey(placementId)) {
            return true;
        }
        if (loadingPlacements.add(placementId) && initialized) {
            loadPlacement(placementId);
        }
        return false;
    }

    /**
     * The content of a ready placement, or null when it is not ready.
     */
    public static PlacementContent getPlacementContent(String placementId) {
        return readyPlacements.get(placementId);
    }

    /**
     * Stand-in state shared with UnityAds: whether the SDK is initialised.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Stand-in state shared with UnityAds: whether any placement is ready.
     */
    public static boolean isReady() {
        return !readyPlacements.isEmpty();
    }

    /**
     * Stand-in state shared with ShowAdPlacementContent: a shown placement is used up.
     */
    public static void placementShown(String placementId) {
        readyPlacements.remove(placementId);
    }

    /**
     * Loading always succeeds here on a later main-looper turn, so no placement ever reports no
     * fill as it can in Unity Ads.
     */
    private static void loadPlacement(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loadingPlacements.remove(placementId)) {
                    return;
                }
                PlacementContent content = new ShowAdPlacementContent(placementId);
                readyPlacements.put(placementId, content);
                if (listener != null) {
                    listener.onPlacementContentStateChange(placementId, content,
                            PlacementContentState.WAITING, PlacementContentState.READY);
                    listener.onPlacementContentReady(placementId, content);
                }
            }
        });
    }
}

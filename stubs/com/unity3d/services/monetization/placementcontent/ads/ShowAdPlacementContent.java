// Plain stand-in for the Unity Ads SDK (ad services are not rebuilt here).
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * A video ad ready in one placement. Showing it uses the placement up; the ad starts, then
 * finishes as watched to the end, each reported on a later main-looper turn.
 */
public class ShowAdPlacementContent extends PlacementContent {

    private final String placementId;

    public ShowAdPlacementContent(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getType() {
        return "SHOW_AD";
    }

    /**
     * Nothing is displayed and activity is ignored; the ad always finishes COMPLETED, unlike Unity
     * Ads, which can report SKIPPED or ERROR.
     */
    public void show(Activity activity, final IShowAdListener listener) {
        UnityMonetization.placementShown(placementId);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdStarted(placementId);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
                        }
                    }
                });
            }
        });
    }
}

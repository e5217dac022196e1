/*
 * Keeps one count per placement id in a private preferences file. increaseFrequency reads the
 * stored count and writes back that count plus one through apply, which writes to disk
 * asynchronously.
 */
package com.talvirio.sdk.ads.configration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the shows of each placement in the app's SharedPreferences.
 */
public class AdPlacementManager {
    private static final String PREFS_NAME = "talvirio_placement_frequency";

    private static AdPlacementManager instance;

    public static AdPlacementManager getInstance() {
        if (instance == null) {
            instance = new AdPlacementManager();
        }
        return instance;
    }

    public void increaseFrequency(Context context, String placementId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A placement seen for the first time reads 0 and is stored as 1.
        int frequency = preferences.getInt(placementId, 0);
        preferences.edit().putInt(placementId, frequency + 1).apply();
    }
}

/*
 * Process-wide registry from each placement id to the adapters initialised for it. AbstractAdapter
 * registers itself while initialising, and resetAllAdapterState walks that placement's list,
 * calling resetState on each adapter.
 */
package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the adapters initialised for each placement, so that the state of a placement can be
 * reset on all of them at once.
 */
public class AdUnitManager {

    private static AdUnitManager instance;

    /**
     * Lists keep registration order. Nothing in this class removes an entry, so a registered
     * adapter stays in its list for the life of the process.
     */
    private Map<String, List<AbstractAdapter>> placementAdapters = new HashMap<>();

    public static AdUnitManager getInstance() {
        if (instance == null) {
            instance = new AdUnitManager();
        }
        return instance;
    }

    public void registerAdapter(String placementId, AbstractAdapter adapter) {
        List<AbstractAdapter> adapters = placementAdapters.get(placementId);
        if (adapters == null) {
            adapters = new ArrayList<>();
            placementAdapters.put(placementId, adapters);
        }
        // Initialising the same adapter again for a placement leaves a single entry, because
        // contains finds the earlier one.
        if (!adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    /**
     * Clears the load and availability state of the placement on every adapter registered under
     * it.
     */
    public void resetAllAdapterState(String placementId) {
        List<AbstractAdapter> adapters = placementAdapters.get(placementId);
        // Resetting a placement that no adapter registered for does nothing.
        if (adapters == null) {
            return;
        }
        for (AbstractAdapter adapter : adapters) {
            adapter.resetState(placementId);
        }
    }
}

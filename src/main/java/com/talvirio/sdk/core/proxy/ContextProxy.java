/*
 * Static, process-wide registry from names to contexts. Putting a context under an existing name
 * replaces the earlier one, and the HashMap accepts a null name or a null context.
 */
package com.talvirio.sdk.core.proxy;

import com.talvirio.sdk.common.context.BaseContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the SDK's contexts by name, such as the rewarded context under "aiad_rewarded_context".
 */
public class ContextProxy {

    private static final Map<String, BaseContext> noxContexts = new HashMap<>();

    public static void putNoxContext(String name, BaseContext context) {
        noxContexts.put(name, context);
    }

    /**
     * Null when nothing is registered under the name.
     */
    public static BaseContext getNoxContext(String name) {
        return noxContexts.get(name);
    }
}

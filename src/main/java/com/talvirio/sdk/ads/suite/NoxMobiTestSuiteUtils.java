/*
 * Reflection path from a source name to its adapter. getAvailableAdapter builds the class name and
 * loads it. startAdapterDebuggerView calls that class's public static setupAdapter with the name
 * and opens the debugger of the adapter it returns, passing a null AdUnitEntity. A source whose
 * adapter class is missing gets no action; a missing or failing setupAdapter gets only a warning
 * log line.
 */
package com.talvirio.sdk.ads.suite;

import android.content.Context;
import android.util.Log;

import com.talvirio.sdk.ads.mediation.AbstractAdapter;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Finds a source's adapter by its class name and opens that adapter's debugger. The adapter of
 * source S is com.talvirio.sdk.ads.adapters.&lt;S in lower case&gt;.&lt;S&gt;Adapter.
 */
public class NoxMobiTestSuiteUtils {
    private static final String NOXMOBI_ADAPTER_PACKAGE = "com.talvirio.sdk.ads.adapters";
    private static final String NOXMOBI_ADAPTER_SUFFIX = "Adapter";
    private static final String TAG = "NoxMobiTestSuiteUtils";

    /**
     * Returns the adapter class of the source, or null when it is not on the class path.
     */
    public static Class<?> getAvailableAdapter(String source) {
        String className = NOXMOBI_ADAPTER_PACKAGE + "." + source.toLowerCase(Locale.US) + "." + source + NOXMOBI_ADAPTER_SUFFIX;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Creates the source's adapter through its static setupAdapter(String), with the source name,
     * and opens its debugger. Does nothing when the source has no adapter or setupAdapter gives
     * none.
     */
    public static void startAdapterDebuggerView(Context context, String source) {
        Class<?> adapterClass = getAvailableAdapter(source);
        if (adapterClass == null) {
            return;
        }
        try {
            Method setupMethod = adapterClass.getMethod("setupAdapter", String.class);
            Object adapter = setupMethod.invoke(null, source);
            if (adapter != null) {
                ((AbstractAdapter) adapter).startDebuggerView(context, null);
            }
        } catch (ReflectiveOperationException e) {
            // Covers a missing or inaccessible setupAdapter and an exception thrown inside it,
            // which arrives wrapped in InvocationTargetException.
            Log.w(TAG, "startAdapterDebuggerView failed, source:" + source, e);
        }
    }
}

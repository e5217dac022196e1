/*
 * Static shortcut that forwards a class-name check to the NoxMobiConfigChecker singleton.
 */
package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.suite.NoxMobiConfigChecker;

public class ConfigCheckHelper {

    /**
     * True when the named class, such as a network SDK's main class, can be loaded.
     */
    public static boolean checkIfPackageMainClass(String className) {
        return NoxMobiConfigChecker.getInstance().checkIfPackageClassExist(className);
    }
}

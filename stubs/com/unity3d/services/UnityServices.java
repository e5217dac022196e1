// Plain stand-in for the Unity Ads SDK (ad services are not rebuilt here).
package com.unity3d.services;

public class UnityServices {

    /**
     * Unity Ads also has INIT_SANITY_CHECK_FAIL; only this value exists here.
     */
    public enum UnityServicesError {
        INVALID_ARGUMENT
    }
}

// Plain stand-in for the Unity Ads SDK (ad services are not rebuilt here).
package com.unity3d.services.monetization.placementcontent.core;

/**
 * What a ready placement holds; its type says which kind of content it is.
 */
public abstract class PlacementContent {

    public abstract String getType();
}

/*
 * Base class that every network adapter extends. init and initForResult bind the adapter to a
 * placement and a Context, and register it in AdUnitManager under that placement. The load, show
 * and availability methods are then abstract for each network. Per-placement load and availability
 * flags, and per-ad show listeners, live in maps that subclasses fill. AdUnitManager later clears
 * the flags through resetState. The ad-id sequence is static, so ids stay unique across all
 * adapters in the process.
 */
package com.talvirio.sdk.ads.mediation;

import android.content.Context;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every network adapter. The mediation core creates an adapter through its setupAdapter,
 * initialises it for a placement, and then drives its load, show and availability methods.
 */
public abstract class AbstractAdapter {

    /**
     * Shared by every adapter in the process, so no two calls get the same number. incrementAndGet
     * makes the first id end in 1.
     */
    private static final AtomicLong AD_ID_SEQUENCE = new AtomicLong();

    /**
     * The source name handed to setupAdapter.
     */
    protected final String sourceName;
    /**
     * Null until init or initForResult runs with a non-null BaseContext. A null BaseContext leaves
     * the earlier context in place.
     */
    protected Context context;
    /**
     * Set only by init. initForResult leaves it as it was, and init with a null listener clears
     * it.
     */
    protected OnVideoPlacementAvailableListener availableListener;
    /**
     * Holds the placement of the latest init call. A second init for another placement overwrites
     * it, though the adapter stays registered under both.
     */
    protected String noxPlacementId;
    /**
     * Availability and load state per placement id; AdUnitManager clears both for a placement.
     */
    protected Map<String, Boolean> availableMap = new HashMap<>();
    /**
     * Keyed by placement id like availableMap. This class writes neither map except for the
     * removals in resetState.
     */
    protected Map<String, Boolean> hasLoad = new HashMap<>();
    /**
     * Show listeners keyed by adId.
     */
    protected Map<String, OnInterstitialShowListener> interstitialShowListeners = new HashMap<>();
    /**
     * Filled by subclasses; this class never reads or writes it.
     */
    protected Map<String, OnAdapterVideoShowListener> videoShowListeners = new HashMap<>();

    public AbstractAdapter(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * This base version ignores adUnitEntity and stores the listener before binding the placement.
     */
    public void init(String placementId, BaseContext baseContext, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener listener) {
        this.availableListener = listener;
        attach(placementId, baseContext);
    }

    /**
     * Keeps and registers the same as init but calls no listener; an adapter that overrides it
     * reports the result itself.
     */
    public void initForResult(String placementId, BaseContext baseContext, AdUnitEntity adUnitEntity, OnAdapterInitListener listener) {
        attach(placementId, baseContext);
    }

    /**
     * The placement id and context are set before registration, so the registry only ever sees the
     * adapter already bound to the placement.
     */
    private void attach(String placementId, BaseContext baseContext) {
        this.noxPlacementId = placementId;
        if (null != baseContext) {
            this.context = baseContext.getContext();
        }
        AdUnitManager.getInstance().registerAdapter(placementId, this);
    }

    /**
     * A new id on every call, unique within the process.
     */
    protected String generateAdId(String placementId) {
        // For example, placement p gets p_1, and the next call from any adapter gets p_2, even for
        // another placement such as q, which would give q_2.
        return placementId + "_" + AD_ID_SEQUENCE.incrementAndGet();
    }

    /**
     * Drops the load and availability state kept for the placement.
     */
    public void resetState(String placementId) {
        // Removing the entries, instead of setting them to false, makes a later lookup return
        // null, the same as for a placement that was never loaded.
        hasLoad.remove(placementId);
        availableMap.remove(placementId);
    }

    public abstract void setDebugMode(Context context, AdUnitEntity adUnitEntity);

    public abstract void startDebuggerView(Context context, AdUnitEntity adUnitEntity);

    public abstract void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, int type, OnNativeLoadListener listener);

    public abstract void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener listener);

    public abstract void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener);

    public abstract void destroyNativeAd(NativeAd nativeAd);

    public abstract String getNativeAdTitle(NativeAd nativeAd);

    public abstract boolean isNativeAdValid(NativeAd nativeAd);

    public abstract void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener listener);

    public abstract void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, OnBannerShowListener listener);

    public abstract void destroyBannerAd(BannerAd bannerAd);

    public abstract boolean isBannerAvailable();

    /**
     * adSize may be null; SdkExample passes null for interstitials.
     */
    public abstract void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener listener);

    public abstract void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener);

    /**
     * Interstitial and rewarded availability is asked per adId, while full-screen video
     * availability is asked per placement id.
     */
    public abstract boolean isInterstitialAvailable(String adId);

    public abstract void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener);

    public abstract void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener);

    public abstract boolean isRewardedVideoAvailable(String adId);

    public abstract void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener);

    public abstract void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener listener);

    public abstract void showFullScreenVideo(String placementId, OnAdapterVideoShowListener listener);

    public abstract boolean isVideoAvailable(String placementId);
}

/*
 * Connects the mediation layer's AbstractAdapter calls to the Unity Monetization SDK for
 * interstitial, rewarded and full-screen video ads, and answers banner, native and plain video
 * requests with an immediate failure. init starts the SDK once per adapter instance, and the
 * listener it registers answers loads left pending when Unity later reports a placement ready or a
 * services error. Interstitial and rewarded loads are keyed by a generated ad id in hash maps that
 * the show and availability methods read back, while full-screen video is keyed by the Nox
 * placement id through pidMatchMap and sourceMatchMap. A load that is not ready at once gets an
 * 8000 ms timeout posted on a Handler, which fails the listener if nothing answered it first. SDK
 * callbacks are reposted to the main looper before they touch these maps or call listeners.
 */
package com.talvirio.sdk.ads.adapters.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoRequestListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.other.FirebaseLog;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Keep
public class UnityAdsAdapter extends AbstractAdapter {
    private final String TAG = "UnityAdsAdapter";

    /**
     * Gates errorLog, so the diagnostic lines written through it appear only in builds where
     * BuildConfig.LOG_DEBUG is true; the Log.d call in init is not gated.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;
    /**
     * Listener of the most recent showFullScreenVideo call; showRewardedVideo uses its own
     * parameter and never sets this field. onUnityServicesError falls back to it when no
     * full-screen load is pending.
     */
    private OnAdapterVideoShowListener showListener = null;
    private OnInterstitialShowListener interstitialShowListener = null;

    /**
     * Pending full-screen load listeners keyed by Nox placement id; an entry is removed by
     * whichever of VideoTimeout or onUnityServicesError reaches it first.
     */
    private Map<String, OnVideoLoadListener> videoLoadListeners = new HashMap<>();
    /**
     * Pending interstitial load listeners keyed by ad id; the ready callback, or
     * InterstitialRunnable after 8000 ms, removes the entry, so each listener is answered at most
     * once by those two paths.
     */
    private Map<String, OnInterstitialLoadListener> interstitialLoadListeners = new HashMap<>();
    /**
     * Pending rewarded load listeners keyed by ad id, drained the same way as the interstitial map
     * but by RewardedVideoRunnable on timeout.
     */
    private Map<String, OnRewardedVideoLoadListener> rewardedVideoLoadListeners
            = new HashMap<>();
    /**
     * Maps a Unity placement id to the Nox placement id; the full-screen show callbacks use it to
     * turn the id Unity reports back into the Nox placement they must log and count.
     */
    private Map<String, String> sourceMatchMap = new HashMap<>();
    /**
     * Inverse of sourceMatchMap for full-screen video: Nox placement id to the Unity id that
     * showFullScreenVideo and isVideoAvailable pass to UnityMonetization.
     */
    private Map<String, String> pidMatchMap = new HashMap<>();
    /**
     * Per ad id, the source id, app id, bid request id and session id captured at interstitial
     * load time; show and availability read the source id back from here, and the entry is dropped
     * once an ad is shown or fails to show.
     */
    private Map<String, UnityAdsTempEntity> interstitialAds = new HashMap<>();
    /**
     * Same per-ad-id record as interstitialAds, kept for rewarded loads and cleared by
     * clearShowedRewardedVideo.
     */
    private Map<String, UnityAdsTempEntity> rewardedVideoAds = new HashMap<>();
    /**
     * PlacementEntity per ad id for interstitial and rewarded loads; the ready callback needs it
     * to build the ad object, and the rewarded finish callback reads the reward amount from it.
     */
    private Map<String, PlacementEntity> adIdMatchPlacement = new HashMap<>();
    /**
     * PlacementEntity per Nox placement id for full-screen loads, read by the full-screen start
     * callback for logging and dropped by VideoTimeout and init.
     */
    private Map<String, PlacementEntity> pidMatchPlacement = new HashMap<>();

    /**
     * Set before UnityMonetization.initialize runs, so later init calls skip initialization even
     * if the first attempt did not succeed.
     */
    boolean isInit = false;
    /**
     * Last full-screen placement key; loadFullScreenVideo resets it and then sets it to the Nox
     * placement id when the load has to wait, and onUnityServicesError uses it to find that
     * pending listener.
     */
    private String videoPlacementId = "";
    /**
     * new Handler() binds to the looper of the thread that constructs the adapter, so construction
     * must happen on a thread that has a Looper; the same applies to the other two handlers.
     */
    private Handler videoHandler = new Handler();
    /**
     * One is posted for each full-screen load that went unready, and acts on that load's placement
     * id. It answers at most once because the listener is removed before onLoadFailed. The id
     * mappings are also dropped, so isVideoAvailable and showFullScreenVideo treat the placement
     * as not loaded.
     */
    private class VideoTimeout implements Runnable {

        /**
         * Captured at post time, so a later full-screen load that changes the videoPlacementId
         * field cannot redirect this timeout to another placement.
         */
        private final String videoPlacementId;

        VideoTimeout(String videoPlacementId) {
            this.videoPlacementId = videoPlacementId;
        }

        @Override
        public void run() {
            errorLog(TAG, "video timeout 1111----videoplacementid:" + videoPlacementId);
            // The load already answered if its listener is gone, so the timeout then does nothing
            // and leaves the mappings in place.
            if (videoLoadListeners.containsKey(videoPlacementId)) {
                errorLog(TAG, "video timeout 22222");
                OnVideoLoadListener onVideoLoadListener = videoLoadListeners.get(videoPlacementId);
                // Removed before the callback so that a re-entrant load from inside onLoadFailed
                // can register a fresh listener without it being deleted afterwards.
                videoLoadListeners.remove(videoPlacementId);
                onVideoLoadListener.onLoadFailed(-1, "time out");

                // Clears both directions of the full-screen mapping plus the stored
                // PlacementEntity, so isVideoAvailable returns false and showFullScreenVideo
                // reports an error for this placement.
                if (pidMatchMap.containsKey(videoPlacementId)) {
                    String sourceId = pidMatchMap.get(videoPlacementId);
                    if (sourceMatchMap.containsKey(sourceId)) {
                        sourceMatchMap.remove(sourceId);
                    }
                    pidMatchMap.remove(videoPlacementId);
                    if (pidMatchPlacement.containsKey(videoPlacementId)) {
                        pidMatchPlacement.remove(videoPlacementId);
                    }
                }
            }
        }
    }

    /**
     * Read only by onUnityServicesError, where it is the second key tried after videoPlacementId.
     */
    private String rewardedPlacementId = "";
    private Handler rewardedHandler = new Handler();
    Runnable rewardedTimeout = new Runnable() {
        @Override
        public void run() {
            if (videoLoadListeners.containsKey(rewardedPlacementId)) {
                OnVideoLoadListener onVideoLoadListener = videoLoadListeners.get(rewardedPlacementId);
                videoLoadListeners.remove(rewardedPlacementId);
                onVideoLoadListener.onLoadFailed(-1, "time out");

                if (pidMatchMap.containsKey(rewardedPlacementId)) {
                    String sourceId = pidMatchMap.get(rewardedPlacementId);
                    if (sourceMatchMap.containsKey(sourceId)) {
                        sourceMatchMap.remove(sourceId);
                    }
                    pidMatchMap.remove(rewardedPlacementId);
                    if (pidMatchPlacement.containsKey(rewardedPlacementId)) {
                        pidMatchPlacement.remove(rewardedPlacementId);
                    }
                }
            }
        }
    };

    /**
     * Runs InterstitialRunnable timeouts; RewardedVideoRunnable uses rewardedHandler and
     * VideoTimeout uses videoHandler, and all three share the 8000 ms delay.
     */
    private Handler interstitialHandler = new Handler();


    public UnityAdsAdapter(String sourceType) {
        super(sourceType);
    }

    /**
     * Returns null instead of an adapter when ConfigCheckHelper's check on the UnityMonetization
     * class name fails, so callers must treat null as the network being unavailable.
     */
    public static UnityAdsAdapter setupAdapter(String sourceType) {
        if (ConfigCheckHelper
                .checkIfPackageMainClass("com.unity3d.services.monetization.UnityMonetization")) {
            return new UnityAdsAdapter(sourceType);
        }
        return null;
    }

    /**
     * Writes at error level only while logable is true; all diagnostic output in this class apart
     * from the version line in init goes through here.
     */
    private void errorLog(String tag, String msg) {
        if (logable) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void init(String noxPlacementId, BaseContext baseContext, AdUnitEntity adUnitEntity
            , OnVideoPlacementAvailableListener listener) {
        // The base class must be initialized first, because initUnityAds reads the inherited
        // context it stores.
        super.init(noxPlacementId, baseContext, adUnitEntity, listener);
        Log.d(TAG, "init====>>>>>UnityAds version:" + UnityAds.getVersion());
        // Drops a stale Unity-to-Nox mapping for this source id, so a full-screen callback from an
        // earlier session cannot be matched to it; a null entity or empty source id skips the
        // step.
        if (adUnitEntity != null && !(TextUtils.isEmpty(adUnitEntity.getSourceId()))) {
            if (sourceMatchMap.containsKey(adUnitEntity.getSourceId())) {
                sourceMatchMap.remove(adUnitEntity.getSourceId());
            }
        }
        // Drops the reverse mapping and stored placement for this Nox placement id, which makes
        // isVideoAvailable return false until the next full-screen load rebuilds them.
        if (!TextUtils.isEmpty(noxPlacementId) && pidMatchMap.containsKey(noxPlacementId)) {
            pidMatchMap.remove(noxPlacementId);
            if (pidMatchPlacement.containsKey(noxPlacementId)) {
                pidMatchPlacement.remove(noxPlacementId);
            }
        }

        // Debug mode is switched off on every init call, before the one-time SDK initialization
        // below.
        UnityAds.setDebugMode(false);
        initUnityAds(adUnitEntity);
    }

    private void initUnityAds(AdUnitEntity adUnitEntity) {
        // Guards against a second UnityMonetization.initialize; the listener registered by the
        // first call serves every load made through this adapter afterwards.
        if (isInit) {
            return;
        }
        isInit = true;

        // The inherited context is cast to Activity, so the adapter must be initialized with an
        // Activity context or this cast throws ClassCastException; adUnitEntity must also be
        // non-null here, since getNetworkAppId is called on it without a check.
        UnityMonetization.initialize((Activity) context, adUnitEntity.getNetworkAppId(),
                new IUnityMonetizationListener() {
                    @Override
                    public void onPlacementContentReady(String unityPlacementId, PlacementContent placementContent) {
                        errorLog(TAG,"onPlacementContentReady--->"+unityPlacementId);
                        // Reposted to the main looper, so the pending-listener maps and their
                        // callbacks are handled on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Interstitial listeners are tried first. For example, with ad ids
                                // A (source S1) and B (source S2) pending, a ready report for S1
                                // answers A, removes it, and returns before any rewarded listener
                                // waiting on S1 is considered.
                                if (null != interstitialLoadListeners &&
                                        interstitialLoadListeners.size() > 0) {
                                    boolean isBreak = false;
                                    Iterator<String> iterator =
                                            interstitialLoadListeners.keySet().iterator();
                                    // The iterator's own remove is used inside the loop, so every
                                    // pending ad id with the same source id is answered in a
                                    // single pass without a ConcurrentModificationException.
                                    while (iterator.hasNext()) {
                                        String adId = iterator.next();

                                        UnityAdsTempEntity tempEntity = interstitialAds.get(adId);
                                        String sourceId = null;
                                        if (tempEntity != null) {
                                            sourceId = tempEntity.getSourceId();
                                        }
                                        String appId = null;
                                        if (tempEntity != null) {
                                            appId = tempEntity.getAppId();
                                        }
                                        String bidRequestId = null;
                                        if (tempEntity != null) {
                                            bidRequestId = tempEntity.getBidRequestId();
                                        }

                                        String sessionId = null;
                                        if (tempEntity != null) {
                                            sessionId = tempEntity.getSessionId();
                                        }

                                        // TextUtils.equals treats two nulls as equal, so the ready
                                        // placement is compared with the source id stored at load
                                        // time, including when the temp entity is missing.
                                        if (TextUtils.equals(unityPlacementId, sourceId)) {
                                            OnInterstitialLoadListener listener =
                                                    interstitialLoadListeners.get(adId);

                                            PlacementEntity placementEntity =
                                                    adIdMatchPlacement.get(adId);
                                            // Without a stored PlacementEntity nothing is
                                            // answered, and the listener stays pending until
                                            // InterstitialRunnable fails it after 8000 ms.
                                            if (placementEntity != null) {
                                                MediationActionLog.getInstance().
                                                        mediationActionLog(
                                                                3001,
                                                                3,
                                                                placementEntity.getPlacementId(),
                                                                sourceId, appId, bidRequestId, sessionId);

                                                InterstitialAd unityAd = new InterstitialAd();
                                                unityAd.setAdId(adId);
                                                unityAd.setSourceType("UnityAds");
                                                unityAd.setPlacementId(placementEntity
                                                        .getPlacementId());
                                                unityAd.setBidRequestId(placementEntity.getBidRequestId());
                                                unityAd.setSessionId(placementEntity.getConfigSessionId());
                                                unityAd.setNetworkSourceName("UnityAds");
                                                unityAd.setSourceId(sourceId);
                                                unityAd.setAppId(appId);
                                                if (listener != null) {
                                                    listener.onInterstitialLoadSuccess(unityAd);
                                                }
                                                // Removing the listener here is what makes the later
                                                // InterstitialRunnable a no-op for this ad id.
                                                iterator.remove();
                                                isBreak = true;
                                            }
                                        }
                                    }

                                    // Only a callback that answered at least one interstitial
                                    // stops here; otherwise the rewarded listeners are scanned for
                                    // the same Unity placement id.
                                    if (isBreak) {
                                        return;
                                    }
                                }

                                // Same matching as the interstitial loop but against
                                // rewardedVideoAds. Full-screen loads are not answered here: they
                                // resolve only through VideoTimeout or onUnityServicesError.
                                if (null != rewardedVideoLoadListeners &&
                                        rewardedVideoLoadListeners.size() > 0) {
                                    boolean isBreak = false;
                                    Iterator<String> iterator =
                                            rewardedVideoLoadListeners.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        String adId = iterator.next();
                                        UnityAdsTempEntity tempEntity =
                                                rewardedVideoAds.get(adId);
                                        String sourceId = null;
                                        if (tempEntity != null) {
                                            sourceId = tempEntity.getSourceId();
                                        }
                                        String appId = null;
                                        if (tempEntity != null) {
                                            appId = tempEntity.getAppId();
                                        }
                                        String bidRequestId = null;
                                        if (tempEntity != null) {
                                            bidRequestId = tempEntity.getBidRequestId();
                                        }

                                        String sessionId = null;
                                        if (tempEntity != null) {
                                            sessionId = tempEntity.getSessionId();
                                        }
                                        if (TextUtils.equals(unityPlacementId, sourceId)) {
                                            OnRewardedVideoLoadListener listener =
                                                    rewardedVideoLoadListeners.get(adId);
                                            PlacementEntity placementEntity =
                                                    adIdMatchPlacement.get(adId);
                                            // An ad id whose PlacementEntity is missing is skipped
                                            // and left for RewardedVideoRunnable to fail.
                                            if (placementEntity != null) {
                                                MediationActionLog.getInstance().
                                                        mediationActionLog(
                                                                3001,
                                                                3,
                                                                placementEntity.getPlacementId(), sourceId, appId, bidRequestId, sessionId);

                                                RewardedVideoAd unityAd = new RewardedVideoAd();
                                                unityAd.setAdId(adId);
                                                unityAd.setSourceType("UnityAds");
                                                unityAd.setPlacementId(placementEntity.getPlacementId());
                                                unityAd.setBidRequestId(placementEntity.getBidRequestId());
                                                unityAd.setSessionId(placementEntity.getConfigSessionId());
                                                unityAd.setSourceId(sourceId);
                                                unityAd.setAppId(appId);
                                                unityAd.setNetworkSourceName("UnityAds");
                                                if (listener != null) {
                                                    listener.onLoadSuccess(unityAd);
                                                }
                                                iterator.remove();
                                                isBreak = true;

                                            }

                                        }

                                    }
                                    // This return is the last statement of the runnable, so it has
                                    // no effect beyond the end of the loop.
                                    if (isBreak) {
                                        return;
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void onPlacementContentStateChange(String unityPlacementId, PlacementContent
                            placementContent, UnityMonetization.PlacementContentState previousState,
                                                              UnityMonetization.PlacementContentState newState) {
                        // Only logs the state change; availability is re-queried from
                        // UnityMonetization.isReady wherever it is needed.
                        errorLog(TAG, "onPlacementContentStateChange content:" +
                                placementContent.getType() + "---state:" + previousState.name() +
                                "---state1:" + newState.name());

                    }

                    @Override
                    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {
                        errorLog(TAG, "onUnityAdsError---->" + unityServicesError + "---message--->" + message);
                        // Exactly one branch runs per error: the pending full-screen load under
                        // videoPlacementId, else one under rewardedPlacementId, else the last
                        // full-screen show listener receives code 2006 with Unity's message.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Besides failing the listener, the placement is marked
                                // unavailable in availableMap, which makes isVideoAvailable return
                                // false even if Unity later reports it ready.
                                if (videoLoadListeners.containsKey(videoPlacementId)) {
                                    OnVideoLoadListener onVideoLoadListener = videoLoadListeners.get(videoPlacementId);
                                    videoLoadListeners.remove(videoPlacementId);
                                    onVideoLoadListener.onLoadFailed(-1, "third load error");
                                    availableMap.put(videoPlacementId, false);
                                } else if (videoLoadListeners.containsKey(rewardedPlacementId)) {
                                    OnVideoLoadListener onVideoLoadListener = videoLoadListeners.get(rewardedPlacementId);
                                    videoLoadListeners.remove(rewardedPlacementId);
                                    onVideoLoadListener.onLoadFailed(-1, "third load error");
                                    availableMap.put(rewardedPlacementId, false);
                                } else if (showListener != null) {
                                    showListener.onVideoError(2006, message);
                                }
                            }
                        });

                    }
                }, false);

    }


    //*************************Banner********************************************************************************

    @Override
    public void loadBannerAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView bannerView, OnBannerAdListener listener) {
        // Banner ads are not served by this adapter, so a load fails at once with a non-null
        // listener and nothing is cached.
        if (listener != null) {
            listener.onAdError(-1, "not support");
        }

    }

    @Override
    public void showBannerAd(NoxBannerView bannerView, BannerAd bannerAd, OnBannerShowListener listener) {
        if (listener != null) {
            listener.onBannerError(-1, "source error");
        }
    }

    /**
     * Always false, matching loadBannerAd never succeeding.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {

    }

    //***********************Interstitial*****************************************************************************

    @Override
    public void loadInterstitialAd(AdUnitEntity adUnitEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener interstitialLoadListener) {

        errorLog(TAG, "loadInterstitialAd");

        // Both arguments are required; if either is null the listener gets a params error and no
        // maps or timers are touched.
        if (placementEntity != null && adUnitEntity != null) {
            String placementId = placementEntity.getPlacementId();
            String bidRequestId = placementEntity.getBidRequestId();
            String configSessionId = placementEntity.getConfigSessionId();

            // The ad id from the base class is the key under which this load's temp entity,
            // PlacementEntity and pending listener are stored, and it is handed back inside the
            // InterstitialAd for showInterstitialAd.
            String adId = generateAdId(placementId);
            // hasLoad is shared with the base class and keyed by Nox placement id;
            // isVideoAvailable requires it to be true.
            hasLoad.put(placementId, true);

            String sourceId = adUnitEntity.getSourceId();
            String appId = adUnitEntity.getNetworkAppId();


            UnityAdsTempEntity tempEntity = new UnityAdsTempEntity();
            tempEntity.setAppId(appId);
            tempEntity.setSourceId(sourceId);
            tempEntity.setBidRequestId(bidRequestId);
            tempEntity.setSessionId(configSessionId);

            // Stored before the readiness check, so the ad id is known to isInterstitialAvailable
            // and showInterstitialAd on both the immediate and the deferred path.
            interstitialAds.put(adId, tempEntity);
            adIdMatchPlacement.put(adId, placementEntity);

            MediationActionLog.getInstance().mediationActionLog(
                    3000,
                    3,
                    placementId, sourceId, appId, bidRequestId, configSessionId);

            FirebaseLog.getInstance().trackMediationAdEvent(3,
                    "mediation_request_start", placementId, sourceId, appId);

            errorLog(TAG, "interstitial load-----" + UnityAds.isInitialized() + "----" +
                    UnityAds.isReady(sourceId) + "----sourceId:" + sourceId + "---pid:" + placementId
                    + "---adId:" + adId);
            // Readiness is checked through the UnityAds API here, while show and availability
            // checks use UnityMonetization.isReady for the same source id.
            if (UnityAds.isReady(sourceId)) {
                availableMap.put(placementId, true);
                errorLog(TAG, "loadInterstitialAd----" + UnityAds.isReady(sourceId) +
                        "---sourceId:" + sourceId);

                MediationActionLog.getInstance().mediationActionLog(
                        3001,
                        3,
                        placementId, sourceId, appId, bidRequestId, configSessionId);

                FirebaseLog.getInstance().trackMediationAdEvent(3,
                        "mediation_request_success", placementId, sourceId, appId);

                InterstitialAd unityAd = new InterstitialAd();
                unityAd.setAdId(adId);
                unityAd.setSourceType("UnityAds");
                unityAd.setPlacementId(placementEntity.getPlacementId());
                unityAd.setBidRequestId(placementEntity.getBidRequestId());
                unityAd.setSessionId(placementEntity.getConfigSessionId());
                unityAd.setNetworkSourceName("UnityAds");
                unityAd.setAppId(appId);
                unityAd.setSourceId(sourceId);
                // On this path no listener is stored and no timer is posted, so success is the
                // only callback this load produces.
                if (interstitialLoadListener != null) {
                    interstitialLoadListener.onInterstitialLoadSuccess(unityAd);
                }
            } else {
                // A null listener is stored too; InterstitialRunnable and the ready callback both
                // check for null before calling it.
                interstitialLoadListeners.put(adId, interstitialLoadListener);
                // The countdown starts after the listener is stored, so the timeout always finds
                // it unless the ready callback has already removed it.
                startInterstitialCountDown(adId);
            }
        } else {
            if (interstitialLoadListener != null) {
                interstitialLoadListener.onInterstitialLoadFailed(-1,
                        "params error");
            }
        }
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {

        // Availability comes from Unity, not availableMap: true only while the ad id's temp entity
        // exists and UnityMonetization reports its source id ready, so it becomes false once the
        // entry is cleared after a show.
        if (interstitialAds.containsKey(adId)) {
            UnityAdsTempEntity tempEntity = interstitialAds.get(adId);
            if (tempEntity != null) {
                String sourceId = tempEntity.getSourceId();
                return UnityMonetization.isReady(sourceId);
            }
        }

        return false;
    }

    @Override
    public void showInterstitialAd(InterstitialAd unityAd, OnInterstitialShowListener listener) {
        // A null ad fails the show at once with a params error and leaves every map untouched.
        if (unityAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }


        String adId = unityAd.getAdId();
        String placementId = unityAd.getPlacementId();
        // Both the ad id and the Nox placement id must be non-empty; the placement id is needed
        // for frequency counting and logging after the show.
        if (!(TextUtils.isEmpty(adId)) && !TextUtils.isEmpty(placementId)) {
            errorLog(TAG, "showInterstitial adId:" + adId);
            String sourceId = null;
            String appId = null;
            String sessionId = null;
            String bidRequestId = null;
            // An unknown ad id skips straight to the error path below, which also removes any
            // trace of it.
            if (interstitialAds.containsKey(adId)) {
                UnityAdsTempEntity tempEntity = interstitialAds.get(adId);
                if (tempEntity != null) {
                    sourceId = tempEntity.getSourceId();
                    appId = tempEntity.getAppId();
                    bidRequestId = tempEntity.getBidRequestId();
                    sessionId = tempEntity.getSessionId();
                }
                errorLog(TAG, "showInterstitial adId:" + adId + "---sourceId:" + sourceId);

                if (UnityMonetization.isReady(sourceId)) {
                    PlacementContent placementContent = UnityMonetization.getPlacementContent(sourceId);
                    // Only SHOW_AD content is cast to ShowAdPlacementContent and shown; any other
                    // content type falls through to the error path.
                    if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                        // Copies the lookups into effectively-final locals so the anonymous
                        // listener can capture them for the impression log.
                        String finalAppId = appId;
                        String finalBidRequestId = bidRequestId;
                        String finalSessionId = sessionId;
                        ((ShowAdPlacementContent) placementContent).show((Activity) context, new IShowAdListener() {
                            @Override
                            public void onAdFinished(String unityPlacementId, UnityAds.FinishState finishState) {
                                errorLog(TAG, "onUnityAdsFinish--->" + unityPlacementId + "---result--->" + finishState);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only COMPLETED and SKIPPED close the ad, count frequency
                                        // and clear the entry; any other finish state produces no
                                        // callback and keeps the entry.
                                        if (finishState == UnityAds.FinishState.COMPLETED ||
                                                finishState == UnityAds.FinishState.SKIPPED) {
                                            if (listener != null) {
                                                listener.onInterstitialClose();
                                            }
                                            // The frequency count is raised once per closed
                                            // interstitial, keyed by the Nox placement id captured
                                            // from the ad.
                                            AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                                            // Removes the ad id's record, so
                                            // isInterstitialAvailable returns false and a second
                                            // show of the same ad goes to the error path.
                                            clearShowedInterstitial(adId, unityPlacementId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAdStarted(String unityPlacementId) {
                                errorLog(TAG, "onUnityAdsStart---->" + unityPlacementId);
                                // The impression is logged with the Unity placement id reported by
                                // the callback and the app, bid and session ids copied from the
                                // load record.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediationActionLog.getInstance().mediationActionLog(
                                                3002,
                                                3,
                                                placementId, unityPlacementId, finalAppId, finalBidRequestId,
                                                finalSessionId);

                                        FirebaseLog.getInstance().trackMediationAdEvent(3,
                                                "mediation_ad_event_impression",
                                                placementId, unityPlacementId, finalAppId);
                                        if (listener != null) {
                                            listener.onInterstitialImpression();
                                        }
                                    }
                                });
                            }
                        });
                        // Returning here keeps a started show from also reaching the error path
                        // below.
                        return;
                    }
                }
            }
            // Reached when the ad id is unknown, Unity is not ready, or the content is not
            // SHOW_AD; the record is cleared first so that a failed ad cannot be shown later.
            errorLog(TAG, "showInterstitial error adId:" + adId + "---sourceId:" + sourceId +
                    "---listener:" + listener);
            clearShowedInterstitial(adId, sourceId);
            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
        }
    }


    //*************************FullScreenVideo******************************************************************************

    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity,
                                    OnVideoLoadListener listener) {
        errorLog(TAG, "loadFullScreenVideo");
        // placementEntity is dereferenced without a null check, so a null argument throws here,
        // unlike the interstitial and rewarded loads.
        String placementId = placementEntity.getPlacementId();
        String bidRequestId = placementEntity.getBidRequestId();
        String configSessionId = placementEntity.getConfigSessionId();
        // Marks the placement as loaded so isVideoAvailable can pass its first check;
        // showFullScreenVideo sets it back to false.
        hasLoad.put(placementId, true);

        // Reset on every call, so the two maps below are keyed with this reset value; because it
        // is the same on every call, each full-screen load replaces the previous entry under that
        // key in sourceMatchMap.
        videoPlacementId = "";
        sourceMatchMap.put(videoPlacementId, placementId);
        // showFullScreenVideo and isVideoAvailable read this entry to find the id passed to
        // UnityMonetization, so it keeps the reset value even after videoPlacementId changes
        // below.
        pidMatchMap.put(placementId, videoPlacementId);
        pidMatchPlacement.put(placementId, placementEntity);

        MediationActionLog.getInstance().mediationActionLog(
                3000,
                3,
                placementId, "", "", bidRequestId, configSessionId);

        FirebaseLog.getInstance().trackMediationAdEvent(3,
                "mediation_request_start", placementId, "", "");

        errorLog(TAG, "load-----" + UnityAds.isInitialized() + "----" +
                UnityAds.isReady() + "----sourceId:" + "");
        // Checks readiness of the value just assigned to videoPlacementId, which is the same id
        // showFullScreenVideo will later read from pidMatchMap.
        if (UnityMonetization.isReady(videoPlacementId)) {
            availableMap.put(placementId, true);
            errorLog(TAG, "loadFullScreenVideo----" + UnityAds.isReady("") + "---sourceId:");
            MediationActionLog.getInstance().mediationActionLog(
                    3001,
                    3,
                    placementId, "", "", bidRequestId, configSessionId);

            FirebaseLog.getInstance().trackMediationAdEvent(3,
                    "mediation_request_success", placementId, "", "");

            // The VideoAd carries only the placement, source type, bid request and session ids;
            // full-screen video has no ad id.
            VideoAd videoAd = new VideoAd();
            videoAd.setPlacementId(placementId);
            videoAd.setSourceType("UnityAds");
            videoAd.setBidRequestId(bidRequestId);
            videoAd.setSessionId(configSessionId);
            // On this path availableMap is set to true and no timeout is posted, so this is the
            // only callback for the load.
            if (listener != null) {
                listener.onLoadSuccess(videoAd);
            }
        } else {
            errorLog(TAG, "loadFullScreenVideo---not ready---placementId:" + placementId +
                    "---listener:" + listener);
            // The pending listener is keyed by Nox placement id. onUnityServicesError finds it
            // through videoPlacementId, which is set next; the timeout posted for this load
            // keeps the id itself.
            videoLoadListeners.put(placementId, listener);
            videoPlacementId = placementId;
            startVideoCountDown(placementId);
        }
    }


    /**
     * Eight seconds after a deferred interstitial load, InterstitialRunnable fails it unless the
     * ready callback answered first; each call posts its own runnable.
     */
    private void startInterstitialCountDown(String adId) {
        interstitialHandler.postDelayed(new InterstitialRunnable(adId), 8000L);
    }


    /**
     * Each deferred full-screen load posts its own VideoTimeout carrying its placement id, so
     * overlapping loads each get their own 8000 ms timeout.
     */
    private void startVideoCountDown(String placementId) {
        videoHandler.postDelayed(new VideoTimeout(placementId), 8000L);
    }

    /**
     * Eight-second timeout for a deferred rewarded load, keyed by its ad id.
     */
    private void startRewardedCountDown(String adId) {
        rewardedHandler.postDelayed(new RewardedVideoRunnable(adId), 8000L);
    }

    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener) {
        // Plain video requests are not supported and fail at once.
        if (listener != null) {
            listener.onRequestFailed(-1, "not support");
        }
    }

    @Override
    public void showFullScreenVideo(String noxPlacementId, OnAdapterVideoShowListener showListener) {
        // Cleared before anything else, so after any show attempt, successful or not,
        // isVideoAvailable reports false until the next loadFullScreenVideo.
        hasLoad.put(noxPlacementId, false);
        // Stored in the field so the finish and start callbacks, and the fallback in
        // onUnityServicesError, reach the listener of this latest show.
        this.showListener = showListener;
        this.noxPlacementId = noxPlacementId;

        // Without a mapping from a load, the show goes straight to the unavailable path below.
        if (pidMatchMap.containsKey(noxPlacementId)) {
            String sourceId = pidMatchMap.get(noxPlacementId);
            if (UnityMonetization.isReady(sourceId)) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(sourceId);
                errorLog(TAG, "show");
                // Non-SHOW_AD content falls through to the unavailable path, like a placement that
                // is not ready.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ((ShowAdPlacementContent) placementContent).show((Activity) context, new IShowAdListener() {
                        @Override
                        public void onAdFinished(String unityPlacementId, UnityAds.FinishState finishState) {
                            errorLog(TAG, "onUnityAdsFinish--->" + unityPlacementId + "---result--->" + finishState);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finishState == UnityAds.FinishState.COMPLETED ||
                                            finishState == UnityAds.FinishState.SKIPPED) {
                                        // A Unity placement id with no Nox mapping is ignored, so
                                        // no close, finish or frequency update is sent for it.
                                        if (!sourceMatchMap.containsKey(unityPlacementId)) {
                                            return;
                                        }

                                        // The Nox placement id is recovered from the reported
                                        // Unity id and is used both for resetting adapter state
                                        // and for frequency counting.
                                        String placementId = sourceMatchMap.get(unityPlacementId);
                                        // Adapter state for the placement is reset through
                                        // AdUnitManager before the listener is told, and this also
                                        // runs when no listener is set.
                                        AdUnitManager.getInstance().resetAllAdapterState(placementId);
                                        if (UnityAdsAdapter.this.showListener != null && !TextUtils.isEmpty(placementId)) {
                                            // Finish is reported only for COMPLETED; SKIPPED goes
                                            // straight to close. For example, a skipped video
                                            // produces onVideoClose alone, while a completed one
                                            // produces onVideoFinish followed by onVideoClose.
                                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                                UnityAdsAdapter.this.showListener.onVideoFinish();
                                            }

                                            UnityAdsAdapter.this.showListener.onVideoClose();
                                            AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdStarted(String unityPlacementId) {
                            errorLog(TAG, "onUnityAdsStart---->" + unityPlacementId);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The impression is logged only when the Unity id maps back to
                                    // a Nox placement; with no stored PlacementEntity the
                                    // placement, bid and session ids are logged as null.
                                    if (sourceMatchMap.containsKey(unityPlacementId)) {
                                        PlacementEntity placementEntity =
                                                pidMatchPlacement.get(sourceMatchMap.get(unityPlacementId));
                                        String bidRequestId = placementEntity == null ?
                                                null : placementEntity.getBidRequestId();
                                        String configSessionId = placementEntity == null ?
                                                null : placementEntity.getConfigSessionId();
                                        String placementId = placementEntity == null ?
                                                null : placementEntity.getPlacementId();
                                        MediationActionLog.getInstance().mediationActionLog(
                                                3002,
                                                3,
                                                placementId,
                                                unityPlacementId, "fullscreen",
                                                bidRequestId, configSessionId);

                                        FirebaseLog.getInstance().trackMediationAdEvent(
                                                3,
                                                "mediation_ad_event_impression",
                                                placementId,
                                                unityPlacementId, "fullscreen");
                                    }

                                    // onVideoStart is sent even when no mapping was found and
                                    // nothing was logged.
                                    if (UnityAdsAdapter.this.showListener != null) {
                                        UnityAdsAdapter.this.showListener.onVideoStart();
                                    }
                                }
                            });

                        }
                    });
                    // A started show returns here, so the unavailable handling below runs only
                    // when showing was not possible.
                    return;
                }
            }
        }
        // Marks the placement unavailable and tells the placement-availability listener from init
        // before reporting the error to the show listener.
        availableMap.put(noxPlacementId, false);

        if (availableListener != null) {
            availableListener.onVideoPlacementAvailableListener(noxPlacementId, false);
        }

        if (showListener != null) {
            showListener.onVideoError(-1, "third source error");
        }
    }


    @Override
    public boolean isVideoAvailable(String noxPlacementId) {
        errorLog(TAG, "isVideoAvailable  hasLoad----" + hasLoad.get(noxPlacementId) + "----available:" + availableMap.get(noxPlacementId));
        errorLog(TAG, "isVideoAvailable pidMatchMap:" + pidMatchMap.containsKey(noxPlacementId));
        // All of these must hold: a load has run since the last show, that load stored a mapping,
        // Unity reports the mapped id ready, and availableMap has an entry; the entry's value is
        // then returned as is.
        if (hasLoad.containsKey(noxPlacementId) && hasLoad.get(noxPlacementId) && pidMatchMap.containsKey(noxPlacementId)) {
            String sourceId = pidMatchMap.get(noxPlacementId);
            errorLog(TAG, "isVideoAvailable sourceId:" + sourceId + "---unity:" + UnityMonetization.isReady(sourceId));
            // availableMap can hold false after a services error, so a placement Unity reports
            // ready can still be unavailable here.
            if (UnityMonetization.isReady(sourceId) && availableMap.containsKey(noxPlacementId)) {
                return availableMap.get(noxPlacementId);
            }
        }
        return false;
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adUnitEntity, AdSize adSize,
                                  PlacementEntity placementEntity,
                                  OnRewardedVideoLoadListener loadListener) {

        // Same flow as loadInterstitialAd, but records go into rewardedVideoAds and
        // rewardedVideoLoadListeners, and answers come as RewardedVideoAd objects.
        if (placementEntity != null && adUnitEntity != null) {
            String placementId = placementEntity.getPlacementId();
            String bidRequestId = placementEntity.getBidRequestId();
            String configSessionId = placementEntity.getConfigSessionId();

            // The generated ad id keys this load's record, PlacementEntity and pending listener,
            // and comes back inside the RewardedVideoAd for showRewardedVideo.
            String adId = generateAdId(placementId);
            hasLoad.put(placementId, true);

            String sourceId = adUnitEntity.getSourceId();
            String appId = adUnitEntity.getNetworkAppId();


            UnityAdsTempEntity tempEntity = new UnityAdsTempEntity();
            tempEntity.setAppId(appId);
            tempEntity.setSourceId(sourceId);
            tempEntity.setBidRequestId(bidRequestId);
            tempEntity.setSessionId(configSessionId);

            rewardedVideoAds.put(adId, tempEntity);
            adIdMatchPlacement.put(adId, placementEntity);

            MediationActionLog.getInstance().mediationActionLog(
                    3000,
                    3,
                    placementId, sourceId, appId, bidRequestId, configSessionId);

            FirebaseLog.getInstance().trackMediationAdEvent(3,
                    "mediation_request_start", placementId, sourceId, appId);


            errorLog(TAG, "rewarded load-----" + UnityAds.isInitialized() + "----" +
                    UnityAds.isReady(sourceId) + "----sourceId:" + sourceId + "---pid:" + placementId
                    + "---adId:" + adId);
            // A ready source answers at once with no timer; otherwise the listener waits for the
            // ready callback or RewardedVideoRunnable.
            if (UnityAds.isReady(sourceId)) {
                availableMap.put(placementId, true);
                errorLog(TAG, "loadRewardedVideoAd----" + UnityAds.isReady(sourceId) +
                        "---sourceId:" + sourceId);


                MediationActionLog.getInstance().mediationActionLog(
                        3001,
                        3,
                        placementId, sourceId, appId, bidRequestId, configSessionId);

                FirebaseLog.getInstance().trackMediationAdEvent(3,
                        "mediation_request_success", placementId, sourceId, appId);


                RewardedVideoAd unityAd = new RewardedVideoAd();
                unityAd.setAdId(adId);
                unityAd.setSourceType("UnityAds");
                unityAd.setPlacementId(placementEntity.getPlacementId());
                unityAd.setBidRequestId(placementEntity.getBidRequestId());
                unityAd.setSessionId(placementEntity.getConfigSessionId());
                unityAd.setAppId(appId);
                unityAd.setSourceId(sourceId);
                unityAd.setNetworkSourceName("UnityAds");

                if (loadListener != null) {
                    loadListener.onLoadSuccess(unityAd);
                }
            } else {
                // Stored before the countdown starts, so the timeout finds it unless the ready
                // callback has already removed it.
                rewardedVideoLoadListeners.put(adId, loadListener);
                startRewardedCountDown(adId);
            }
        } else {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "params error");
            }
        }
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd,
                                  OnAdapterVideoShowListener showListener) {
        // A null ad fails at once with a params error and changes no state.
        if (rewardedVideoAd == null) {
            if (showListener != null) {
                showListener.onVideoError(-1, "third params error");
            }
            return;
        }
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        // Declared outside the branch so the error log below can print it on every failure path.
        String sourceId = null;

        if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId)) {
            errorLog(TAG, "showRewardedVideo adId:" + adId);
            String appId = null;
            String sessionId = null;
            String bidRequestId = null;
            if (rewardedVideoAds.containsKey(adId)) {
                UnityAdsTempEntity tempEntity = rewardedVideoAds.get(adId);
                if (tempEntity != null) {
                    sourceId = tempEntity.getSourceId();
                    appId = tempEntity.getAppId();
                    bidRequestId = tempEntity.getBidRequestId();
                    sessionId = tempEntity.getSessionId();
                }
                errorLog(TAG, "showRewardedVideo adId:" + adId + "---sourceId:" + sourceId);
                // An unknown ad id, a source that is not ready, or non-SHOW_AD content all fall
                // through to the error path, which clears the ad id's record.
                if (UnityMonetization.isReady(sourceId)) {
                    PlacementContent placementContent = UnityMonetization.getPlacementContent(sourceId);
                    if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                        String finalAppId = appId;
                        String finalBidRequestId = bidRequestId;
                        String finalSessionId = sessionId;
                        ((ShowAdPlacementContent) placementContent).show((Activity) context, new IShowAdListener() {
                            @Override
                            public void onAdFinished(String unityPlacementId, UnityAds.FinishState finishState) {
                                errorLog(TAG, "onUnityAdsFinish--->" + unityPlacementId + "---result--->" + finishState);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // COMPLETED and SKIPPED both count toward the placement's
                                        // frequency and close the ad; any other finish state does
                                        // nothing and keeps the record.
                                        if (finishState == UnityAds.FinishState.COMPLETED ||
                                                finishState == UnityAds.FinishState.SKIPPED) {
                                            AdPlacementManager.getInstance().increaseFrequency(UnityAdsAdapter.this.context, placementId);

                                            // The reward and server callback follow only a
                                            // completed view, so a skipped rewarded video closes
                                            // without a reward.
                                            if (finishState == UnityAds.FinishState.COMPLETED) {

                                                if (showListener != null) {
                                                    showListener.onVideoFinish();
                                                    PlacementEntity placementEntity = adIdMatchPlacement.get(adId);
                                                    // The amount comes from the PlacementEntity stored
                                                    // at load time and is passed as a string, so a
                                                    // stored amount of 5 reaches the listener as "5";
                                                    // without an entity it is "0".
                                                    int rewardedAmount = placementEntity != null ?
                                                            placementEntity.getRewardAmount().intValue() : 0;
                                                    showListener.onVideoRewarded
                                                            (String.valueOf(rewardedAmount), placementId);
                                                }

                                                // The server-side reward callback runs only if
                                                // ContextProxy returns a RewardedContext for this
                                                // key, and it runs even when showListener is null.
                                                RewardedContext rewardedContext =
                                                        (RewardedContext) ContextProxy
                                                                .getNoxContext("aiad_rewarded_context");
                                                if (rewardedContext != null) {
                                                    rewardedContext.invokeServerCallback(placementId);
                                                }
                                            }

                                            // Close comes after finish and reward, so the listener
                                            // sees finish, rewarded, then close for a completed
                                            // view.
                                            if (showListener != null) {
                                                showListener.onVideoClose();
                                            }

                                            // Clearing the record makes isRewardedVideoAvailable
                                            // return false and stops the same ad from being shown
                                            // twice.
                                            clearShowedRewardedVideo(adId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAdStarted(String unityPlacementId) {
                                errorLog(TAG, "onUnityAdsStart---->" + unityPlacementId);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediationActionLog.getInstance().mediationActionLog(
                                                3002,
                                                3,
                                                placementId, unityPlacementId, finalAppId, finalBidRequestId,
                                                finalSessionId);


                                        FirebaseLog.getInstance().trackMediationAdEvent(3,
                                                "mediation_ad_event_impression",
                                                placementId, unityPlacementId, finalAppId);

                                        if (showListener != null) {
                                            showListener.onVideoStart();
                                        }
                                    }
                                });

                            }
                        });

                        return;
                    }
                }
            }
            errorLog(TAG, "showRewardedVideo error adId:" + adId + "---sourceId:" + sourceId + "---listener:" + showListener);

            // Removes the record before reporting the error, so a failed ad is not offered again.
            clearShowedRewardedVideo(adId);
            if (showListener != null) {
                showListener.onVideoError(-1, "third source error");
            }
        } else {
            if (showListener != null) {
                showListener.onVideoError(-1, "third params error");
            }
        }
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // True only while the ad id's record exists and Unity reports its source id ready; the
        // record is gone after a show or a failed show.
        if (rewardedVideoAds.containsKey(adId)) {
            UnityAdsTempEntity tempEntity = rewardedVideoAds.get(adId);
            if (tempEntity != null) {
                String sourceId = tempEntity.getSourceId();
                return UnityMonetization.isReady(sourceId);
            }
        }

        return false;
    }

    //*************************Native******************************************************************************

    @Override
    public void loadNativeAd(AdUnitEntity adUnitEntity, AdSize adSize,
                             PlacementEntity placementEntity, int needWidth,
                             OnNativeLoadListener loadListener) {
        // Native ads are not supported, so the load fails at once and nothing is stored.
        if (loadListener != null) {
            loadListener.onNativeLoadFailed(-1, "not support");
        }

    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener) {

    }

    @Override
    public void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener showListener) {

        // Native display is rejected through the template error callback.
        if (showListener != null) {
            showListener.onTemplateError(-1, "source error , not support");
        }
    }

    /**
     * Always false, consistent with loadNativeAd never succeeding.
     */
    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        return false;
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        return null;
    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnitEntity) {

    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity adUnitEntity) {

    }

    /**
     * Removes only the ad id's record; the source id argument is not used, and the PlacementEntity
     * in adIdMatchPlacement is kept.
     */
    private void clearShowedInterstitial(String adId, String sourceId) {
        if (interstitialAds.containsKey(adId)) {
            interstitialAds.remove(adId);
        }
    }

    /**
     * Removes the rewarded record for the ad id, and like the interstitial version it leaves
     * adIdMatchPlacement as it is.
     */
    private void clearShowedRewardedVideo(String adId) {
        if (rewardedVideoAds.containsKey(adId)) {
            rewardedVideoAds.remove(adId);
        }
    }


    /**
     * Timeout for one deferred interstitial load; if the ready callback removed the listener
     * first, it finds no entry and does nothing.
     */
    private class InterstitialRunnable implements Runnable {

        String adId = null;

        public InterstitialRunnable(String adId) {
            this.adId = adId;
        }

        @Override
        public void run() {
            errorLog(TAG, "InterstitialRunnable --- adId:" + adId + "----" +
                    interstitialLoadListeners.containsKey(adId));
            // The listener may be null because loadInterstitialAd stores whatever it was given, so
            // it is checked before the failure call.
            if (interstitialLoadListeners.containsKey(adId)) {
                OnInterstitialLoadListener loadListener = interstitialLoadListeners.get(adId);
                if (loadListener != null) {
                    loadListener.onInterstitialLoadFailed(-1,
                            "time out");
                }

                // Removed after the callback, so the entry is present while
                // onInterstitialLoadFailed runs.
                interstitialLoadListeners.remove(adId);
            }
        }
    }

    /**
     * Timeout for one deferred rewarded load; it acts only if the ad id's listener is still
     * pending after 8000 ms.
     */
    private class RewardedVideoRunnable implements Runnable {

        String adId = null;

        public RewardedVideoRunnable(String adId) {
            this.adId = adId;
        }

        @Override
        public void run() {
            errorLog(TAG, "RewardedVideoRunnable --- adId:" + adId + "----" +
                    rewardedVideoLoadListeners.containsKey(adId));
            // Mirrors InterstitialRunnable: a failure with "time out" is sent for a non-null
            // listener, then the pending entry is removed whether or not it was null.
            if (rewardedVideoLoadListeners.containsKey(adId)) {
                OnRewardedVideoLoadListener loadListener = rewardedVideoLoadListeners.get(adId);
                if (loadListener != null) {
                    loadListener.onLoadFailed(-1, "time out");
                }
                rewardedVideoLoadListeners.remove(adId);
            }
        }
    }
}

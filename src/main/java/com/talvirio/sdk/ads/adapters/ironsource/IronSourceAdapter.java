/*
 * Connects the mediation layer to IronSource in demand-only mode, serving only interstitials and
 * rewarded videos. Native and banner requests fail at once, and the other video calls do nothing.
 * init starts the IronSource SDK once an Activity context arrives. Each load then checks its
 * placement and ad unit, raises a per-type flag so only one load of that type is pending, maps a
 * generated ad id to the IronSource instance id, installs a fresh IronSource listener and starts
 * the load. A later show registers its listener under that ad id in a base-class map, and the
 * IronSource callbacks look it up there. Close and failures lower the flag; close also drops the
 * ad id, so availability checks for it turn false.
 */
package com.talvirio.sdk.ads.adapters.ironsource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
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
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSourceAdapter extends AbstractAdapter {

    private static final String TAG = "IronSourceAdapter";
    /**
     * Set only when the IronSource SDK was actually initialised with an Activity, so a call with a
     * non-Activity context leaves it false and a later init tries again.
     */
    private boolean isInit = false;
    /**
     * Maps each generated interstitial ad id to the IronSource instance id it was loaded from;
     * isInterstitialAvailable reads it, and the close callback removes the entry.
     */
    private Map<String,String> interstitialAds = new HashMap<String, String>();
    /**
     * Same mapping for rewarded videos, read by isRewardedVideoAvailable and cleared on rewarded
     * close.
     */
    private Map<String,String> rewardedVideoAds = new HashMap<String, String>();
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    private Handler ironSourceHandler;
    // IronSource demand-only mode allows a single pending load per ad type
    private boolean isInterstitialLimit = false;
    /**
     * Rewarded counterpart of isInterstitialLimit, kept separately so one interstitial and one
     * rewarded load can be pending at the same time.
     */
    private boolean rewardedLimit = false;

    public IronSourceAdapter(String sourceName){
        super(sourceName);
    }

    /**
     * Returns null when the helper does not find the IronSource main class, so callers must
     * null-check before using the adapter.
     */
    public static IronSourceAdapter setupAdapter(String sourceName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.ironsource.mediationsdk.IronSource"))
            return new IronSourceAdapter(sourceName);

        return null;
    }

    @Override
    public void init(String blockId, BaseContext context, AdUnitEntity adSourceEntity, OnVideoPlacementAvailableListener listener) {
        // The base init runs on every call, even when IronSource itself is already initialised.
        super.init(blockId,context,adSourceEntity,listener);
        if (!isInit){
            // IronSource demand-only init needs an Activity here; a missing or non-Activity
            // context skips init without marking it done.
            if (null != context && null != context.getContext() && context.getContext() instanceof Activity){
                isInit = true;
                Activity activity = (Activity) context.getContext();
                // Only the rewarded video and interstitial units are registered, which matches
                // this adapter rejecting native and banner requests.
                IronSource.initISDemandOnly(activity,adSourceEntity.getNetworkAppId(), IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
            }
        }

        // The main-thread handler is created once and reused by later init calls.
        if (null == ironSourceHandler)
            ironSourceHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * No-op: neither debug mode nor the debugger view is wired to IronSource.
     */
    @Override
    public void setDebugMode(Context context, AdUnitEntity adSourceEntity) {

    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity adSourceEntity) {

    }

    @Override
    public void loadNativeAd(AdUnitEntity adSourceEntity, AdSize adSize, PlacementEntity placementEntity, int type, OnNativeLoadListener listener) {
        // Native ads are unsupported, so the failure is reported synchronously with code -1; a
        // null listener simply gets nothing.
        if (null != listener)
            listener.onNativeLoadFailed(-1,"not support");
    }

    @Override
    public void showNativeAd(NoxNativeView noxNativeView, NativeAd nativeAd, OnNativeShowListener listener) {
        // Any native ad handed to this adapter is reported as a template error, since this source
        // never produces one.
        if (null != listener)
            listener.onTemplateError(-1,"error source");
    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener listener) {

    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        // Together with isNativeAdValid returning false, this keeps callers from treating any
        // native ad as usable from this source.
        return null;
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        return false;
    }

    @Override
    public void loadBannerAd(AdUnitEntity adSourceEntity, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener listener) {
        // Banners are unsupported; load and show both fail at once with code -1.
        if (null != listener)
            listener.onAdError(-1,"not support");
    }

    @Override
    public void showBannerAd(NoxBannerView noxBannerView, BannerAd bannerAd, OnBannerShowListener listener) {
        if (null != listener)
            listener.onBannerError(-1,"third source error");
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {

    }

    @Override
    public void loadInterstitialAd(AdUnitEntity adSourceEntity, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener listener) {
        // Both entities are dereferenced below, so either being null fails the load before any
        // flag or map is touched.
        if (null == placementEntity || null == adSourceEntity) {
            if (null != listener)
                listener.onInterstitialLoadFailed(-1,"params error");

            return;
        }

        final String blockId = placementEntity.getPlacementId();
        final  String ironSourceUnitId = adSourceEntity.getSourceId();
        final String appKey = adSourceEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();
        // The ad id ties the load to a later show: the callbacks below capture it, and
        // showInterstitialAd registers its listener under the id carried by the InterstitialAd
        // built in onInterstitialAdReady.
        final String adId = generateAdId(blockId);

        // An empty source id cannot be passed to IronSource, so it fails as a parameter error
        // without raising the limit.
        if (TextUtils.isEmpty(ironSourceUnitId)) {
            if (null != listener)
                listener.onInterstitialLoadFailed(-1, "params error");

            return;
        }

        // A second load while one is pending or loaded is refused rather than queued; the caller
        // receives the failure synchronously.
        if (isInterstitialLimit) {
            if (null != listener)
                listener.onInterstitialLoadFailed(-1, "not support re-load");

            return;
        }

        // The flag is raised only after every parameter check passes, so bad input never blocks
        // later loads. It is lowered on load failure, show failure and close, and when a show finds
        // the interstitial gone, but not on ready, so a loaded interstitial blocks new loads until
        // it has been shown and closed or has failed.
        isInterstitialLimit = true;

        // Recorded before the load starts so that, once IronSource reports ready,
        // isInterstitialAvailable(adId) can resolve the instance id.
        interstitialAds.put(adId,ironSourceUnitId);

        // The same request is recorded both in the mediation action log and in the Firebase event
        // log, keyed by block, source and app key.
        MediationActionLog.getInstance().mediationActionLog(3000,7, blockId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_request_start",blockId,ironSourceUnitId,appKey);
        // IronSource holds one demand-only interstitial listener, so installing this one replaces
        // any earlier one. Its callbacks ignore instanceId and use the values captured from this
        // load, which the single-pending flag keeps in step with the load actually in flight.
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadInterstitialAd  onAdLoaded");
                // The ad object carries everything showInterstitialAd needs: the ad id used as the
                // show-listener key and the IronSource instance id used for the ready check and
                // the show call.
                InterstitialAd interstitialAd = new InterstitialAd();
                interstitialAd.setPlacementId(blockId);
                interstitialAd.setNetworkSourceName("IronSource");
                interstitialAd.setSourceType("IronSource");
                interstitialAd.setBidRequestId(bidRequestId);
                interstitialAd.setSessionId(configSessionId);
                interstitialAd.setAdId(adId);
                interstitialAd.setSourceId(ironSourceUnitId);
                interstitialAd.setAppId(appKey);
                if (null != listener)
                    listener.onInterstitialLoadSuccess(interstitialAd);

                IronSourceAdapter.this.errorLog(TAG,"rewarded loaded sourceId:" + ironSourceUnitId);
                MediationActionLog.getInstance().mediationActionLog(3001,7, blockId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_request_success",blockId,ironSourceUnitId,appKey);
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                // Lowered first so the load listener, if it reloads from inside
                // onInterstitialLoadFailed, is not refused by the limit.
                isInterstitialLimit = false;
                // When IronSource passes no error object, the caller still receives code -1 with
                // an empty message.
                int errorCode = -1;
                String errorMessage = "";
                if (null != ironSourceError) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }

                IronSourceAdapter.this.errorLog(TAG,"loadInterstitialAd  onAdFailedToLoad---i:" + errorCode);
                if (null != listener)
                    listener.onInterstitialLoadFailed(errorCode,errorMessage);

                FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_request_fail",blockId,ironSourceUnitId,appKey, errorCode, errorMessage);
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadInterstitialAd  onAdOpened");
                // The impression is forwarded only if showInterstitialAd registered a listener
                // under this ad id; the logs below run either way.
                if (null != interstitialShowListeners.get(adId))
                    interstitialShowListeners.get(adId).onInterstitialImpression();

                MediationActionLog.getInstance().mediationActionLog(3002,7, blockId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(7, "mediation_ad_event_impression",blockId,ironSourceUnitId,appKey);
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadInterstitialAd  onAdClosed");
                // Lowering the flag on close is what lets the next interstitial load through after
                // a successful show.
                isInterstitialLimit = false;
                OnInterstitialShowListener onInterstitialShowListener = interstitialShowListeners.get(adId);
                if (null != onInterstitialShowListener)
                    onInterstitialShowListener.onInterstitialClose();

                // The placement's frequency count rises only on close, so an interstitial that
                // opens but never closes is not counted here.
                AdPlacementManager.getInstance().increaseFrequency(context,blockId);
                AdUnitManager.getInstance().resetAllAdapterState(blockId);
                // Removing both entries ends this ad id's life: later callbacks find no listener
                // and isInterstitialAvailable(adId) returns false.
                interstitialShowListeners.remove(adId);
                interstitialAds.remove(adId);
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                // Unlike close, a show failure keeps the show listener and the ad id mapping, so
                // isInterstitialAvailable(adId) still asks IronSource about the instance.
                isInterstitialLimit = false;
                int errorCode = -1;
                String errorMessage = "";
                if (null != ironSourceError) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }

                if (null != interstitialShowListeners.get(adId))
                    interstitialShowListeners.get(adId).onInterstitialError(errorCode,errorMessage);

            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                // Clicks are logged and forwarded under the same ad id lookup as impressions.
                IronSourceAdapter.this.errorLog(TAG,"loadInterstitialAd  onAdLeftApplication");
                if (null != interstitialShowListeners.get(adId))
                    interstitialShowListeners.get(adId).onInterstitialClick();

                MediationActionLog.getInstance().mediationActionLog(3003,7, blockId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_ad_event_click",blockId,ironSourceUnitId,appKey);
            }
        });

        // The load starts only after the listener is installed, so the ready or failure callback
        // always reaches the listener for this load.
        IronSource.loadISDemandOnlyInterstitial(ironSourceUnitId);
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity adSourceEntity, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener) {
        // Same order of checks as the interstitial load: entities, then source id, then the
        // single-pending flag.
        if (null == placementEntity || null == adSourceEntity){
            if (null != listener)
                listener.onLoadFailed(-1,"params error");

            return;
        }

        final String placementId = placementEntity.getPlacementId();
        errorLog(TAG,"loadRewardedVideo put load pid true");
        final String ironSourceUnitId = adSourceEntity.getSourceId();
        final String appKey = adSourceEntity.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        if (TextUtils.isEmpty(ironSourceUnitId)){
            if (null != listener)
                listener.onLoadFailed(-1,"params error");

            return;
        }

        if (rewardedLimit){
            if (null != listener)
                listener.onLoadFailed(-1,"not support re-load");

            return;
        }

        // Lowered on load failure, show failure and close, and when a show finds the video gone.
        // A loaded rewarded video keeps blocking further rewarded loads until then.
        rewardedLimit =true;

        MediationActionLog.getInstance().mediationActionLog(3000,7,placementId,ironSourceUnitId,appKey,bidRequestId,configSessionId);
        FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_request_start",placementId,ironSourceUnitId,appKey);

        // The ad id is generated after the start logs, but before the listener is created, so
        // every callback below closes over it.
        final String adId = generateAdId(placementId);
        rewardedVideoAds.put(adId,ironSourceUnitId);
        // As with interstitials, this replaces IronSource's single demand-only rewarded listener,
        // and the callbacks ignore instanceId in favour of the values captured here.
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                // showRewardedVideo needs the ad id, the placement id and the source id set on
                // this object; passing any other RewardedVideoAd fails its parameter check or
                // misses the listener lookup.
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("IronSource");
                rewardedVideoAd.setNetworkSourceName("IronSource");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(configSessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(ironSourceUnitId);
                rewardedVideoAd.setAppId(appKey);
                if (null != listener)
                    listener.onLoadSuccess(rewardedVideoAd);

                IronSourceAdapter.this.errorLog(TAG,"rewarded loaded sourceId:" + ironSourceUnitId);
                MediationActionLog.getInstance().mediationActionLog(3001,7, placementId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_request_success",placementId,ironSourceUnitId,appKey);
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                int errorCode = -1;
                String errorMessage = "";
                if (null != ironSourceError) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }

                // Load failure lowers the flag before notifying, so a retry from the listener is
                // accepted; no Firebase event is sent on this path.
                rewardedLimit = false;
                if (null != listener)
                    listener.onLoadFailed(errorCode,errorMessage);
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadRewardedVideo  onRewardedVideoAdOpened");
                IronSourceAdapter.this.errorLog(TAG,"loadRewardedVideo  onRewardedVideoStarted");
                // Start, click, reward, close and error are all routed through the show listener
                // registered under this load's ad id.
                OnAdapterVideoShowListener onAdapterVideoShowListener = videoShowListeners.get(adId);
                if (null != onAdapterVideoShowListener)
                    onAdapterVideoShowListener.onVideoStart();

                MediationActionLog.getInstance().mediationActionLog(3002,7, placementId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_ad_event_impression",placementId,ironSourceUnitId,appKey);
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadRewardedVideo  onRewardedVideoAdClosed");
                // Close lowers the flag and then drops the listener and the ad id mapping, so
                // isRewardedVideoAvailable(adId) returns false from here on.
                rewardedLimit = false;
                OnAdapterVideoShowListener onAdapterVideoShowListener = videoShowListeners.get(adId);
                if (null != onAdapterVideoShowListener)
                    onAdapterVideoShowListener.onVideoClose();

                if (videoShowListeners.containsKey(adId))
                    videoShowListeners.remove(adId);

                rewardedVideoAds.remove(adId);
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                int errorCode = -1;
                String errorMessage = "";
                if (null != ironSourceError) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }

                // A show failure lowers the flag but leaves the show listener and the mapping in
                // place.
                rewardedLimit = false;
                OnAdapterVideoShowListener onAdapterVideoShowListener = videoShowListeners.get(adId);
                if (null != onAdapterVideoShowListener)
                    onAdapterVideoShowListener.onVideoError(errorCode,errorMessage);
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadRewardedVideo  onRewardedVideoAdLeftApplication");
                OnAdapterVideoShowListener onAdapterVideoShowListener = videoShowListeners.get(adId);
                if (null != onAdapterVideoShowListener)
                    onAdapterVideoShowListener.onVideoClick();

                MediationActionLog.getInstance().mediationActionLog(3003,7, placementId, ironSourceUnitId, appKey, bidRequestId, configSessionId);
                FirebaseLog.getInstance().trackMediationAdEvent(7,"mediation_ad_event_click",placementId,ironSourceUnitId,appKey);
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                IronSourceAdapter.this.errorLog(TAG,"loadRewardedVideo  onRewarded");
                OnAdapterVideoShowListener onAdapterVideoShowListener = videoShowListeners.get(adId);
                if (null != onAdapterVideoShowListener){
                    // The reward amount comes from the placement captured when the load started
                    // and is passed as a string, so an amount of 10 is reported as "10" along with
                    // the placement id.
                    int rewardAmount = placementEntity.getRewardAmount();
                    onAdapterVideoShowListener.onVideoRewarded(String.valueOf(rewardAmount),placementId);
                }

                // The server-side reward callback goes through the rewarded context registered
                // with the proxy under this key, and it runs whether or not a show listener was
                // found.
                RewardedContext rewardedContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
                if (null != rewardedContext)
                    rewardedContext.invokeServerCallback(placementId);
            }
        });

        IronSource.loadISDemandOnlyRewardedVideo(ironSourceUnitId);
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        errorLog(TAG,"showRewardedVideo - put pid false");
        // A null ad, or one missing its ad id, placement id or source id, fails the show at once
        // without touching the limit flag.
        if (null == rewardedVideoAd){
            if (null != listener)
                listener.onVideoError(-1, "third params error");
            return ;
        }

        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        String ironSourceUnitId = rewardedVideoAd.getSourceId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(ironSourceUnitId)) {
            if(null != listener)
                listener.onVideoError(-1, "third params error");

            return;
        }

        // The listener is stored before the show call because IronSource's open, reward and close
        // callbacks look it up by ad id.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(ironSourceUnitId)){
            videoShowListeners.put(adId,listener);
            IronSource.showISDemandOnlyRewardedVideo(ironSourceUnitId);
        } else {
            // The rewarded video is no longer available, so the placement is reported as
            // unavailable as well as failing this show. Unless this ad is already showing, the
            // next load is let through.
            if (!videoShowListeners.containsKey(adId))
                rewardedLimit = false;

            // The availability listener is the one kept by the base class from init; a null one is
            // skipped.
            if (null != availableListener)
                availableListener.onVideoPlacementAvailableListener(placementId, false);

            if (null != listener)
                listener.onVideoError(-1, "third source error");
        }
    }

    /**
     * No-op: this source offers no plain or full-screen video, and isVideoAvailable always returns
     * false to match.
     */
    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener) {

    }

    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener listener) {

    }

    @Override
    public void showFullScreenVideo(String blockId, OnAdapterVideoShowListener listener) {

    }

    /**
     * Mirrors showRewardedVideo, except that the placement id is not checked, since the
     * interstitial show path does not use it.
     */
    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        errorLog(TAG,"showInterstitialAd - put pid false");
        if (null == interstitialAd){
            if (null != listener)
                listener.onInterstitialError(-1, "third params error");
            return ;
        }

        String adId = interstitialAd.getAdId();
        String ironSourceUnitId = interstitialAd.getSourceId();
        if (TextUtils.isEmpty(adId)||TextUtils.isEmpty(ironSourceUnitId)){
            if(null != listener)
                listener.onInterstitialError(-1, "third params error");

            return;
        }

        // On success the listener is registered under the ad id so the opened, clicked and closed
        // callbacks can reach it.
        if (IronSource.isISDemandOnlyInterstitialReady(ironSourceUnitId)){
            interstitialShowListeners.put(adId,listener);
            IronSource.showISDemandOnlyInterstitial(ironSourceUnitId);
        } else {
            // The interstitial is gone; unless this ad is already showing, the next load is let
            // through.
            if (!interstitialShowListeners.containsKey(adId))
                isInterstitialLimit = false;

            // Unlike the rewarded path, no availability event is sent here; only the show listener
            // is told.
            if (null != listener)
                listener.onInterstitialError(-1, "third source error");
        }
    }

    @Override
    public boolean isBannerAvailable() {
        // Always false, matching loadBannerAd failing every request.
        return false;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        // True only for an ad id loaded through this adapter and not yet closed, and only while
        // IronSource still reports that instance available. For example, once the close callback
        // removes the id, this returns false even if IronSource has reloaded the same instance.
        if (!TextUtils.isEmpty(adId) && rewardedVideoAds.containsKey(adId)){
            String ironSourceUnitId = rewardedVideoAds.get(adId);
            return IronSource.isISDemandOnlyRewardedVideoAvailable(ironSourceUnitId);
        }

        return false;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        // The same two-step check for interstitials: the ad id must still be mapped, and
        // IronSource must report that instance ready.
        if (!TextUtils.isEmpty(adId) && interstitialAds.containsKey(adId)){
            String ironSourceUnitId = interstitialAds.get(adId);
            return IronSource.isISDemandOnlyInterstitialReady(ironSourceUnitId);
        }

        return false;
    }

    @Override
    public boolean isVideoAvailable(String placementId) {
        return false;
    }

    /**
     * Despite the name, this is the adapter's only debug logging. It writes at error level only
     * when the build's debug-log flag is on and does nothing otherwise.
     */
    private void errorLog(String tag, String message) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, message);
        }
    }

}

/*
 * Connects the host SDK's abstract ad adapter to the IronSource mediation SDK for banner,
 * interstitial and rewarded video ads. Native and full-screen video calls are refused or do
 * nothing. Each load turns IronSource callbacks into the host's BannerAd, InterstitialAd or
 * RewardedVideoAd, keyed by an adId from generateAdId. Each show registers its listener under that
 * adId in inherited maps, so later SDK callbacks can find it. Banner layouts are kept per adId
 * from load through show to destroy. Rewarded loads pass through one shared gate and poll
 * availability on a main-thread Handler, so init or initForResult must run before any rewarded
 * load.
 */
package com.talvirio.sdk.ads.adapters.ironsourcemediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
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
import com.talvirio.sdk.other.FirebaseLog;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds the SDK-wide state for every placement it serves: the init flag, the rewarded
 * gate, the shared rewarded listener and the per-adId banner layouts.
 */
public class IronSourceMediationAdapter extends AbstractAdapter {

    /**
     * Used as the log tag, and also stored as network source name and source type on every ad
     * entity built here.
     */
    private static final String  TAG = "IronSourceMediation";
    /**
     * Main-thread Handler that posts the rewarded availability polls. It stays null until init or
     * initForResult creates it.
     */
    private                 Handler ironSourceHandler;

    /**
     * Set once IronSource.init has been called and never cleared, so later init calls skip SDK
     * initialization.
     */
    private boolean                               isInit             = false;
    private Map<String, IronSourceMediationInterstitialAd> interstitialAds    = new HashMap<>();
    private Map<String, IronSourceMediationRewardedVideoAd> rewardedVideoAds   = new HashMap<>();
    /**
     * Holds the adIds whose first onBannerAdLoaded has already been handled. A repeated loaded
     * callback for the same adId is ignored.
     */
    private Map<String, Boolean>                           bannerLoad         = new HashMap<>();
    /**
     * Banner layouts stored on a successful load, looked up by showBannerAd and removed by
     * destroyBannerAd.
     */
    private Map<String, IronSourceBannerLayout> ironSourceBannerViews = new HashMap<>();

    public IronSourceMediationAdapter(String adapterName) {

        super(adapterName);
    }

    /**
     * Returns an adapter only when ConfigCheckHelper finds the IronSource main class. Otherwise it
     * returns null, and callers must handle that.
     */
    public static IronSourceMediationAdapter setupAdapter(String adapterName) {

        if (ConfigCheckHelper.checkIfPackageMainClass("com.ironsource.mediationsdk.IronSource")) {
            return new IronSourceMediationAdapter(adapterName);
        } else {
            return null;
        }
    }

    @Override
    public void init(String placementId, BaseContext noxContext, AdUnitEntity adUnit, OnVideoPlacementAvailableListener listener) {

        // The base init runs first, so inherited state such as availableListener is set even when
        // the SDK is not initialized here.
        super.init(placementId, noxContext, adUnit, listener);
        //sdk初始化
        if (!isInit && noxContext != null && noxContext.getContext() != null && noxContext.getContext() instanceof Activity) {
            isInit = true;
            IronSource.init((Activity) noxContext.getContext(), adUnit.getNetworkAppId());
        }
        
        // The Handler is created whatever the context, so rewarded polling can work even if this
        // call skipped SDK init.
        if (ironSourceHandler == null) {
            ironSourceHandler = new Handler(Looper.getMainLooper());
        }

    }

    @Override
    public void initForResult(String placementId, BaseContext noxContext, AdUnitEntity adUnit, OnAdapterInitListener listener) {

        // Unlike init, this reports its outcome. Success is sent as soon as IronSource.init has
        // been invoked, not after any SDK confirmation.
        super.initForResult(placementId, noxContext, adUnit, listener);
        //sdk初始化
        if (ironSourceHandler == null) {
            ironSourceHandler = new Handler(Looper.getMainLooper());
        }
        
        // Repeated calls after a first successful init report success at once without touching the
        // SDK.
        if (isInit) {
            if (listener != null) {
                listener.onInitSuccess();
            }
        } else {
            if (noxContext != null && noxContext.getContext() != null && noxContext.getContext() instanceof Activity) {
                isInit = true;
                IronSource.init((Activity) noxContext.getContext(), adUnit.getNetworkAppId());
                if (listener != null) {
                    listener.onInitSuccess();
                }
            } else {
                // Failure is reported only when no Activity context is available.
                if (listener != null) {
                    listener.onInitFailed();
                }
            }
        }

    }

    @Override
    public void loadNativeAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, int templateLayoutId,
                             OnNativeLoadListener listener) {

        // Native ads are not served by this adapter, so every load fails synchronously with -1.
        if (listener != null) {
            listener.onNativeLoadFailed(-1, "not support");
        }
    }

    @Override
    public void showNativeAd(NoxNativeView container, NativeAd nativeAd, OnNativeShowListener listener) {

        // Reached only if a native ad from elsewhere is routed here. It is rejected as a template
        // error.
        if (listener != null) {
            listener.onTemplateError(-1, "error source");
        }
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
    }

    /**
     * This network has no debug mode or debugger view here, so this and startDebuggerView do
     * nothing.
     */
    @Override
    public void setDebugMode(Context context, AdUnitEntity adUnit) {
    }

    @Override
    public void startDebuggerView(Context mContext, AdUnitEntity adUnit) {
    }

    /**
     * Checks the inputs, maps the requested size, creates an IronSource banner layout, attaches a
     * listener and starts the load. The result arrives later through the listener, while input
     * errors are reported synchronously with -1.
     */
    @Override
    public void loadBannerAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, NoxBannerView container, OnBannerAdListener listener) {

        if (placementEntity == null || adUnit == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        // For banners the adUnit's sourceId is the IronSource placement name passed to loadBanner.
        // Interstitial and rewarded loads use getAdUnitId instead.
        final String sourceId    = adUnit.getSourceId();
        final String appId    = adUnit.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        // The adId is captured by the listener below. It keys both bannerLoad and the stored
        // layout, and it becomes the BannerAd's adId.
        final String adId = generateAdId(placementId);
        Context context = container.getContext();
        // IronSource.createBanner takes an Activity, so the container must sit in an Activity.
        if (context == null || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onAdError(-1, "context must be activity context");
            }
            return;
        }

        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }

        ISBannerSize bannerSize;

        // Requested sizes map as follows: 320x50 to BANNER, 320x100 to a 320x90 custom size,
        // 300x250 to RECTANGLE, and anything else to SMART. For example, a 728x90 request gets
        // SMART.
        if (adSize.getWidth().intValue() == 320 && adSize.getHeight().intValue() == 50) {
            
            bannerSize = ISBannerSize.BANNER;
        } else if (adSize.getWidth().intValue() == 320 && adSize.getHeight().intValue() == 100) {
            
            bannerSize = new ISBannerSize(320, 90);
        } else if (adSize.getWidth().intValue() == 300 && adSize.getHeight().intValue() == 250) {
            
            bannerSize = ISBannerSize.RECTANGLE;
        } else {
            
            bannerSize = ISBannerSize.SMART;
        }

        // The layout is created before loading but stored only in onBannerAdLoaded. After a failed
        // load, showBannerAd and destroyBannerAd will not find it.
        IronSourceBannerLayout ironSourceBannerView = IronSource.createBanner((Activity) context, bannerSize);
        FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_start", placementId, sourceId, appId);
        BannerListener bannerListener;
        bannerListener = new BannerListener() {
            @Override
            public void onBannerAdLoaded() {

                // Only the first loaded callback per adId is reported. Later ones send no event
                // and do not call the listener.
                if (!bannerLoad.containsKey(adId)) {

                    FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_success", placementId, sourceId, appId);
                    bannerLoad.put(adId, true);

                    BannerAd bannerAd = new BannerAd();
                    bannerAd.setPlacementId(placementId);
                    bannerAd.setNetworkSourceName(TAG);
                    bannerAd.setSourceType(TAG);
                    bannerAd.setCreateTime(System.currentTimeMillis());
                    bannerAd.setBidRequestId(bidRequestId);
                    bannerAd.setSessionId(sessionId);
                    bannerAd.setAdId(adId);
                    bannerAd.setAppId(appId);
                    bannerAd.setSourceId(sourceId);

                    // The layout is stored before onAdLoaded, so a showBannerAd called from inside
                    // that callback already finds it.
                    saveIronSourceBannerViewByAdId(adId, ironSourceBannerView);

                    if (listener != null) {
                        listener.onAdLoaded(bannerAd);
                    }

                    errorLog(TAG, "banner onAdLoaded");
                }
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

                // When the SDK gives no error object, the host receives -1 with an empty message.
                int    errorCode    = -1;
                String errorMessage = "";
                if (ironSourceError != null) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }
                if (listener != null) {
                    listener.onAdError(errorCode, errorMessage);
                }
                errorLog(TAG, "banner onAdFailedToLoad");
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_fail", placementId, sourceId, appId, errorCode, errorMessage);
            }

            @Override
            public void onBannerAdClicked() {

                errorLog(TAG, "banner onAdLeftApplication");
                if (listener != null) {
                    listener.onAdClick();
                }
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onBannerAdScreenPresented() {

                // The SDK's screen-presented callback is forwarded as an impression. showBannerAd
                // also records one when it attaches the view.
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_impression", placementId, sourceId, appId);
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onBannerAdScreenDismissed() {

                errorLog(TAG, "banner onAdClosed");
            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        };
        // The listener is attached before loadBanner so that no load callback is missed.
        ironSourceBannerView.setBannerListener(bannerListener);
        IronSource.loadBanner(ironSourceBannerView, sourceId);
    }

    /**
     * Always returns false. Banner readiness is reported only through onAdLoaded.
     */
    @Override
    public boolean isBannerAvailable() {

        return false;
    }

    /**
     * Shows the layout stored for the ad's adId. If none is stored because the load failed, has
     * not finished or was destroyed, it reports "third source error".
     */
    @Override
    public void showBannerAd(NoxBannerView container, BannerAd bannerAd, OnBannerShowListener listener) {

        if (bannerAd == null || container == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }
        IronSourceBannerLayout ironSourceBannerView = getIronSourceBannerView(bannerAd.getAdId());
        if (ironSourceBannerView != null) {
            // WRAP_CONTENT plus CENTER_HORIZONTAL centres the banner at its own size in the
            // container's width.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Clearing the container first leaves this banner as its only child.
            container.removeAllViews();
            container.addView(ironSourceBannerView, layoutParams);
            String sourceId    = bannerAd.getSourceId();
            String placementId = bannerAd.getPlacementId();
            String appId    = bannerAd.getAppId();
            // The impression is counted as soon as the view is attached, not when the SDK confirms
            // display.
            FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_impression", placementId, sourceId, appId);
            if (listener != null) {
                listener.onBannerImpression();
            }
        } else {
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }
    }

    /**
     * Destroys the stored layout through the SDK, then drops its map entry. The removal also runs
     * when no layout was found.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (bannerAd == null) {
            return;
        }
        String adId = bannerAd.getAdId();
        IronSourceBannerLayout ironSourceBannerView = getIronSourceBannerView(adId);
        if(ironSourceBannerView != null) {
            IronSource.destroyBanner(ironSourceBannerView);
        }
        removeIronSourceBannerView(adId);
    }

    private void saveIronSourceBannerViewByAdId(String adId, IronSourceBannerLayout ironSourceBannerView) {
        this.ironSourceBannerViews.put(adId, ironSourceBannerView);
    }

    /**
     * Returns null for an unknown adId, which show and destroy treat as no banner.
     */
    private IronSourceBannerLayout getIronSourceBannerView(String adId) {
        if(this.ironSourceBannerViews.containsKey(adId)) {
            return this.ironSourceBannerViews.get(adId);
        }
        return null;
    }

    private void removeIronSourceBannerView(String adId) {
        this.ironSourceBannerViews.remove(adId);
    }

    /**
     * Starts an IronSource interstitial load and reports the result through the listener. The SDK
     * load takes no placement, so readiness is one SDK-wide state.
     */
    @Override
    public void loadInterstitialAd(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, OnInterstitialLoadListener listener) {

        if (placementEntity == null || adUnit == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        // For interstitials the adUnit's ad unit id is used as sourceId, and only its emptiness is
        // checked. placementId is not validated.
        final String sourceId    = adUnit.getAdUnitId();
        final String appId    = adUnit.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        final String adId = generateAdId(placementId);
        if (TextUtils.isEmpty(sourceId) ) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_start", placementId, sourceId, appId);
        // A new listener is set on every load, so SDK callbacks reach the closure of the latest
        // load, with its adId and ids.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {

                errorLog(TAG, "loadInterstitialAd  onAdLoaded");

                // The InterstitialAd carries the adId, so showInterstitialAd can register its show
                // listener under the same key these callbacks read.
                InterstitialAd interstitialAd = new InterstitialAd();
                interstitialAd.setPlacementId(placementId);
                interstitialAd.setNetworkSourceName(TAG);
                interstitialAd.setSourceType(TAG);
                interstitialAd.setBidRequestId(bidRequestId);
                interstitialAd.setSessionId(sessionId);
                interstitialAd.setAdId(adId);
                interstitialAd.setSourceId(sourceId);
                interstitialAd.setAppId(appId);
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(interstitialAd);
                }
                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_success", placementId, sourceId, appId);
            }

            /**
             * Invoked when Interstitial ad fail to load.
             * @param ironSourceError - An object which represents the reason of loading failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                int    errorCode    = -1;
                String errorMessage = "";
                if (ironSourceError != null) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }
                errorLog(TAG, "loadInterstitialAd  onAdFailedToLoad---i:" + errorCode);
                if (listener != null) {
                    listener.onInterstitialLoadFailed(errorCode, errorMessage);
                }
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_fail", placementId, sourceId, appId, errorCode, errorMessage);
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened.
             */
            @Override
            public void onInterstitialAdOpened() {

            }

            /**
             * Invoked when the ad is closed and the user is about to return to the application.
             */
            @Override
            public void onInterstitialAdClosed() {

                errorLog(TAG, "loadInterstitialAd  onAdClosed");

                // This is the show listener that showInterstitialAd registered under this load's
                // adId.
                OnInterstitialShowListener onInterstitialShowListener = interstitialShowListeners.get(adId);
                if (onInterstitialShowListener != null) {
                    onInterstitialShowListener.onInterstitialClose();
                }

                // Only a completed display, ended by close, adds a frequency count for the
                // placement and resets the adapter state kept for it by AdUnitManager.
                AdPlacementManager.getInstance().increaseFrequency(context, placementId);
                AdUnitManager.getInstance().resetAllAdapterState(placementId);
                // The listener is removed after close, so later callbacks for this adId find none.
                if (interstitialShowListeners.containsKey(adId)) {
                    interstitialShowListeners.remove(adId);
                }
            }

            /**
             * Invoked when Interstitial ad failed to show.
             * @param ironSourceError - An object which represents the reason of showing failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                int    errorCode    = -1;
                String errorMessage = "";
                if (ironSourceError != null) {
                    errorCode = ironSourceError.getErrorCode();
                    errorMessage = ironSourceError.getErrorMessage();
                }
                // remove both fetches and deletes the listener. A failed show ends the display
                // without any frequency count.
                OnInterstitialShowListener onInterstitialShowListener = interstitialShowListeners.remove(adId);
                if (onInterstitialShowListener != null) {
                    onInterstitialShowListener.onInterstitialError(errorCode, errorMessage);
                }
            }

            /**
             * Invoked when the end user clicked on the interstitial ad.
             */
            @Override
            public void onInterstitialAdClicked() {

                errorLog(TAG, "loadInterstitialAd  onAdLeftApplication");
                // Click and impression read the listener without removing it, because close still
                // has to reach it.
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialClick();
                }
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_click", placementId, sourceId, appId);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

                errorLog(TAG, "loadInterstitialAd  onAdOpened");
                if (interstitialShowListeners.get(adId) != null) {
                    interstitialShowListeners.get(adId).onInterstitialImpression();
                }
                FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_impression", placementId, sourceId, appId);
            }
        });
        // The SDK load call takes no arguments. Which ad comes back is decided by the SDK, not by
        // placementId.
        IronSource.loadInterstitial();
    }

    @Override
    public boolean isInterstitialAvailable(String placementId) {

        // The placementId argument is ignored. The answer is the SDK-wide interstitial readiness.
        return IronSource.isInterstitialReady();
    }

    /**
     * Loads one rewarded video at a time. It fails fast while the gate is held, points the shared
     * SDK listener at this load, cancels any earlier poll for the placement, and then either
     * succeeds at once or starts polling.
     */
    @Override
    public void loadRewardedVideo(AdUnitEntity adUnit, AdSize adSize, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener) {

        if (placementEntity == null || adUnit == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }
        // While a previous load is pending, or its video is loaded but not yet shown or closed,
        // new loads fail with -3.
        if (rewardedVideoLimit) {
            if (listener != null) {
                listener.onLoadFailed(-3, "rewarded video has loaded");
            }
            return;
        }
        rewardedVideoLimit = true;
        final String placementId = placementEntity.getPlacementId();
        errorLog(TAG, "loadRewardedVideo put load pid true");
        String sourceId    = adUnit.getAdUnitId();
        String appId = adUnit.getNetworkAppId();
        String bidRequestId = placementEntity.getBidRequestId();
        String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(sourceId)) {
            // The gate is released here because this load ends before any SDK work starts.
            rewardedVideoLimit = false;
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }
        FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_request_start", placementId, sourceId, appId);
        final String adId = generateAdId(placementId);
        // One listener instance serves every rewarded load. Its fields are overwritten, so
        // callbacks always refer to the latest load's adId and ids.
        if(null == rewardedVideoListener) {
            rewardedVideoListener = new CustomRewardedListener();
        }
        rewardedVideoListener.setAdId(adId);
        rewardedVideoListener.setPlacementId(placementId);
        rewardedVideoListener.setVideoLoadListener(listener);
        rewardedVideoListener.setSourceId(sourceId);
        rewardedVideoListener.setAppId(appId);
        IronSource.setRewardedVideoListener(rewardedVideoListener);
        // Cancel any pending availability poll for this placement
        if (rewardAvailableRunnableMap.containsKey(placementId)) {
            RewardAvailableRunnable lastRewardAvailableRunnable = rewardAvailableRunnableMap.get(placementId);
            if (lastRewardAvailableRunnable != null) {
                // Uses the Handler created by init or initForResult.
                ironSourceHandler.removeCallbacks(lastRewardAvailableRunnable);
            }
            rewardAvailableRunnableMap.remove(placementId);
        }
        // If a video is already cached, success is reported synchronously. The gate stays held
        // until a show path or close releases it.
        if (IronSource.isRewardedVideoAvailable()) {

            RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
            rewardedVideoAd.setPlacementId(placementId);
            rewardedVideoAd.setSourceType(TAG);
            rewardedVideoAd.setNetworkSourceName(TAG);
            rewardedVideoAd.setBidRequestId(bidRequestId);
            rewardedVideoAd.setSessionId(sessionId);
            rewardedVideoAd.setAdId(adId);
            rewardedVideoAd.setSourceId(sourceId);
            rewardedVideoAd.setAppId(appId);
            if (listener != null) {
                listener.onLoadSuccess(rewardedVideoAd);
            }
        } else {
            // Otherwise availability is polled on the main thread, and the result arrives later
            // through the same listener.
            delayCheck(placementId,bidRequestId,sessionId,adId,sourceId,appId,listener);
        }
    }

    /**
     * Polls SDK availability every 1000 ms and reposts itself until a video is available, at most
     * REWARD_AVAILABLE_MAX_CHECKS times; then the load fails with "time out" and frees the load
     * gate. A new loadRewardedVideo for the same placement removes the pending runnable and so
     * ends the loop too.
     */
    public void delayCheck(String placementId,String bidRequestId, String sessionId,String adId, String sourceId,String appId,OnRewardedVideoLoadListener listener) {
        // An existing runnable is reposted so that its checkCount keeps growing. loadRewardedVideo
        // removes any entry first, so every new load starts counting from zero.
        RewardAvailableRunnable rewardAvailableRunnable = rewardAvailableRunnableMap.containsKey(placementId)? rewardAvailableRunnableMap.get(placementId) : null;
        if (rewardAvailableRunnable == null) {
            rewardAvailableRunnable = new RewardAvailableRunnable(placementId,bidRequestId,sessionId,adId,sourceId,appId,listener);
            rewardAvailableRunnableMap.put(placementId, rewardAvailableRunnable);
        }
        ironSourceHandler.postDelayed(rewardAvailableRunnable, 1 * 1000);
    }

    /**
     * Holds the ids and load listener of one rewarded load, plus the number of failed availability
     * checks.
     */
    public class RewardAvailableRunnable implements Runnable {

        private String placementId;
        private String sessionId;
        private String bidRequestId;
        private String adId;
        private String sourceId;
        private String appId;
        private OnRewardedVideoLoadListener loadListener;
        /**
         * Counts failed checks. With a limit of 8, checks run at about 1 s, 2 s and so on up to 8
         * s. The eighth failure raises the count to 8, which is not below 8, so the load times
         * out.
         */
        private int checkCount = 0;

        public RewardAvailableRunnable(String placementId,String bidRequestId, String sessionId,String adId,String sourceId,String appId,OnRewardedVideoLoadListener loadListener) {
            this.placementId = placementId;
            this.bidRequestId = bidRequestId;
            this.sessionId = sessionId;
            this.adId = adId;
            this.sourceId = sourceId;
            this.appId = appId;
            this.loadListener = loadListener;
        }

        @Override
        public void run() {
            // On success the map entry is dropped so that no later load cancels a finished poll.
            // The gate stays held until show or close.
            if (IronSource.isRewardedVideoAvailable()) {
                rewardAvailableRunnableMap.remove(placementId);
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType(TAG);
                rewardedVideoAd.setNetworkSourceName(TAG);
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(sessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(sourceId);
                rewardedVideoAd.setAppId(appId);
                if (loadListener != null) {
                    loadListener.onLoadSuccess(rewardedVideoAd);
                }


            } else if (++checkCount < REWARD_AVAILABLE_MAX_CHECKS) {
                delayCheck(placementId,bidRequestId,sessionId,adId,sourceId,appId,loadListener);
            } else {
                rewardAvailableRunnableMap.remove(placementId);
                // Giving up releases the gate so that a new rewarded load can start.
                rewardedVideoLimit = false;
                if (loadListener != null) {
                    loadListener.onLoadFailed(-1, "time out");
                }
            }
        }
    }


    /**
     * Gate that allows only one rewarded load at a time. While it is true, loadRewardedVideo fails
     * with -3. It is cleared on an empty sourceId, on every failed or unavailable show path, on
     * onRewardedVideoAdClosed, on onRewardedVideoAdShowFailed and when the availability poll gives
     * up. A successful load alone never clears it.
     */
    private boolean rewardedVideoLimit = false;
    /**
     * Pending availability poll per placementId. delayCheck reuses it, and loadRewardedVideo
     * cancels and removes it.
     */
    private Map<String, RewardAvailableRunnable> rewardAvailableRunnableMap = new HashMap<>();
    /**
     * Together with the 1000 ms repost delay, this gives a rewarded load about 8 seconds to become
     * available.
     */
    private static final int REWARD_AVAILABLE_MAX_CHECKS = 8;
    /**
     * Created lazily by the first rewarded load and then reused, because the SDK is given this
     * single instance each time.
     */
    CustomRewardedListener rewardedVideoListener = null;
    /**
     * Forwards IronSource rewarded callbacks to the show listener that showRewardedVideo stored
     * under the current adId, and sends analytics events for impression and click.
     */
    public class CustomRewardedListener implements RewardedVideoListener {

        /**
         * Empty until the first load sets them. Each loadRewardedVideo overwrites all of them.
         */
        String adId="";
        String placementId="";
        String sourceId = "";
        String appId = "";
        OnRewardedVideoLoadListener listener = null;

        public void setAdId(String adId){
            this.adId = adId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setVideoLoadListener(OnRewardedVideoLoadListener listener) {
            this.listener = listener;
        }

        /**
         * Called when the RewardedVideo ad view has opened.
         * Your Activity will lose focus. Please avoid performing heavy
         * tasks till the video ad will be closed.
         */
        @Override
        public void onRewardedVideoAdOpened() {

            errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdOpened");
            // The opening is only tracked as an impression event. The show listener is not told
            // about it.
            FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_impression", placementId, sourceId, appId);
        }

        /**
         * Invoked when the user is about to return to the application after closing
         * the RewardedVideo ad.
         */
        @Override
        public void onRewardedVideoAdClosed() {

            errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdClosed");
            // Close releases the load gate first, then notifies the show listener and forgets it.
            rewardedVideoLimit = false;
            if (videoShowListeners.get(adId) != null) {
                videoShowListeners.get(adId).onVideoClose();
            }
            if (videoShowListeners.containsKey(adId)) {
                videoShowListeners.remove(adId);
            }

        }

        /**
         * Called when there is a change in the ad availability status.
         *
         * @param available - value will change to true when rewarded videos are available.
         *                  You can then show the video by calling showRewardedVideo().
         *                  Value will change to false when no videos are available.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {

            // Availability changes are only logged. Loads learn about availability by polling
            // isRewardedVideoAvailable instead.
            errorLog(TAG, "rewardedVideoAvailabilityChanged:" + available);
        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {

            errorLog(TAG, "loadRewardedVideo  onRewardedVideoStarted");
            if (videoShowListeners.get(adId) != null) {
                videoShowListeners.get(adId).onVideoStart();
            }
        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {

            errorLog(TAG, "loadRewardedVideo  onRewardedVideoCompleted");
            if (videoShowListeners.get(adId) != null) {
                videoShowListeners.get(adId).onVideoFinish();
            }
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

            errorLog(TAG, "loadRewardedVideo  onRewarded");
            if (videoShowListeners.get(adId) != null) {
                // The reward amount comes from the SDK placement and defaults to 0. For example,
                // an amount of 10 reaches the listener as "10", together with placementId.
                int amount = 0;
                if (placement != null) {
                    amount = placement.getRewardAmount();
                }
                videoShowListeners.get(adId).onVideoRewarded(String.valueOf(amount),placementId);
            }
            // A server-side reward callback is also triggered through the rewarded context
            // registered under that key. It is skipped when no such context exists.
            RewardedContext noxContext = (RewardedContext) ContextProxy.getNoxContext("aiad_rewarded_context");
            if (noxContext != null) {
                noxContext.invokeServerCallback(placementId);
            }
        }

        /**
         * Invoked when RewardedVideo call to show a rewarded video has failed
         * IronSourceError contains the reason for the failure.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            errorLog(TAG, "onRewardedVideoAdShowFailed");
            // A failed show releases the gate, removes the show listener and reports the SDK
            // error, or -1 with an empty message when there is none.
            rewardedVideoLimit = false;
            int    errorCode    = -1;
            String errorMessage = "";
            if (ironSourceError != null) {
                errorCode = ironSourceError.getErrorCode();
                errorMessage = ironSourceError.getErrorMessage();
            }
            OnAdapterVideoShowListener onAdapterVideoShowListener = videoShowListeners.remove(adId);
            if (onAdapterVideoShowListener != null) {
                onAdapterVideoShowListener.onVideoError(errorCode, errorMessage);
            }
        }

        /**
         * Invoked when the user clicks the RewardedVideo ad.
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {

            errorLog(TAG, "loadRewardedVideo  onRewardedVideoAdLeftApplication");
            // Clicks reach the host only while a show listener is registered, which means after
            // showRewardedVideo and before close or show failure.
            if (videoShowListeners.get(adId) != null) {
                videoShowListeners.get(adId).onVideoClick();
            }
            FirebaseLog.getInstance().trackMediationAdEvent(-2, "mediation_ad_event_click", placementId, sourceId, appId);
        }
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        // Every early failure below also releases the rewarded load gate, so a new load can
        // follow.
        errorLog(TAG, "showRewardedVideo - put pid false");
        if (rewardedVideoAd == null) {
            rewardedVideoLimit = false;
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        String adId     = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            rewardedVideoLimit = false;
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        // Availability is checked on the SDK, not per ad, so any cached rewarded video is shown
        // for this request.
        if (IronSource.isRewardedVideoAvailable()) {
            // The listener is registered before showRewardedVideo so that callbacks fired during
            // the show find it.
            videoShowListeners.put(adId, listener);
            IronSource.showRewardedVideo();
        } else {
            rewardedVideoLimit = false;
            // availableListener is the one given to init. It is told this placement has no video
            // available.
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
        }
    }

    /**
     * Registers the show listener under the ad's adId and shows the SDK's ready interstitial.
     * There is no load gate here, unlike rewarded video.
     */
    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        errorLog(TAG, "showInterstitialAd - put pid false");
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        String adId = interstitialAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        // Readiness is SDK-wide. If no interstitial is ready, the request fails with "third source
        // error" and registers nothing.
        if (IronSource.isInterstitialReady()) {
            interstitialShowListeners.put(adId, listener);
            IronSource.showInterstitial();
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "third source error");
            }
        }
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {

        // Native ads are never loaded by this adapter, so no native ad is reported as valid and it
        // has no title.
        return false;
    }

    @Override
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {

        return null;
    }

    @Override
    public boolean isRewardedVideoAvailable(String placementId) {

        // The placementId argument is ignored. The answer is the SDK-wide rewarded availability.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void loadVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoRequestListener listener) {

    }


    @Override
    public void loadFullScreenVideo(AdSize adSize, PlacementEntity placementEntity, OnVideoLoadListener listener) {

    }

    @Override
    public boolean isVideoAvailable(String placementId) {

        return false;
    }

    @Override
    public void showFullScreenVideo(String placementId, OnAdapterVideoShowListener listener) {

    }


    /**
     * Sends the adapter's trace messages to Log.e, but only when BuildConfig.LOG_DEBUG is set.
     */
    private void errorLog(String tag, String message) {

        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, message);
        }
    }
}

// Plain stand-in for the IronSource SDK (ad services are not rebuilt here).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK entry point. Its state is static, as in the real SDK's singleton. Every callback is
 * posted to the main looper, never called inside the call that causes it.
 */
public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static final int ERROR_NOT_INITIALISED = 1;
    private static final int ERROR_NO_AD = 2;
    private static final int ERROR_NO_ACTIVITY = 3;
    private static final int REWARD_AMOUNT = 1;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static boolean initialised = false;
    // Ads show over the activity given to init; once it is finishing, every show fails.
    private static Activity activity;

    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady = false;
    private static boolean rewardedVideoAvailable = false;

    /**
     * Any non-empty app key counts as a finished init at once, with no check of the key against a
     * server, unlike the real SDK, which validates it remotely.
     */
    public static void init(Activity activity, String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        initialised = true;
        IronSource.activity = activity;
        // Mediation rewarded video loads by itself once the SDK is initialised.
        loadRewardedVideo();
    }

    /**
     * The ad units passed are ignored here, so every demand-only unit counts as initialised,
     * whereas the real SDK initialises only the units listed.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        initialised = true;
        IronSource.activity = activity;
    }

    //*************************Demand-only interstitial********************************************

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    /**
     * A load succeeds on the next main-loop turn whenever init has run, with no network request
     * and no no-fill failure, unlike the real SDK.
     */
    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    readyInterstitials.add(instanceId);
                    if (demandOnlyInterstitialListener != null) {
                        demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
                    }
                } else if (demandOnlyInterstitialListener != null) {
                    demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, notInitialisedError());
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    /**
     * Showing here only posts the callbacks and displays nothing, whereas the real SDK opens a
     * full-screen ad.
     */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (activityFinishing() || !readyInterstitials.remove(instanceId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (demandOnlyInterstitialListener != null) {
                        demandOnlyInterstitialListener.onInterstitialAdShowFailed(instanceId, showError());
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyInterstitialListener != null) {
                    demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyInterstitialListener != null) {
                    demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId);
                }
            }
        });
    }

    //*************************Demand-only rewarded video******************************************

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    readyRewardedVideos.add(instanceId);
                    if (demandOnlyRewardedVideoListener != null) {
                        demandOnlyRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
                    }
                } else if (demandOnlyRewardedVideoListener != null) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, notInitialisedError());
                }
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (activityFinishing() || !readyRewardedVideos.remove(instanceId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (demandOnlyRewardedVideoListener != null) {
                        demandOnlyRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, showError());
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyRewardedVideoListener != null) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyRewardedVideoListener != null) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (demandOnlyRewardedVideoListener != null) {
                    demandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
                }
            }
        });
    }

    //*************************Mediation interstitial**********************************************

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initialised) {
                    interstitialReady = true;
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdReady();
                    }
                } else if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoadFailed(notInitialisedError());
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (activityFinishing() || !interstitialReady) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdShowFailed(showError());
                    }
                }
            });
            return;
        }
        interstitialReady = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdOpened();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowSucceeded();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdClosed();
                }
            }
        });
    }

    //*************************Mediation rewarded video********************************************

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (activityFinishing() || !rewardedVideoAvailable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdShowFailed(showError());
                    }
                }
            });
            return;
        }
        rewardedVideoAvailable = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdStarted();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdEnded();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(REWARD_AMOUNT));
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
                // The next video loads after each show.
                loadRewardedVideo();
            }
        });
    }

    /**
     * Availability turns true on the next main-loop turn with nothing fetched, unlike the real
     * SDK, which downloads a video and can report it unavailable.
     */
    private static void loadRewardedVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    //*************************Banner**************************************************************

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * placementName is ignored here; the real SDK uses it to choose the placement's settings.
     */
    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BannerListener listener = banner.getBannerListener();
                if (listener == null) {
                    return;
                }
                if (initialised) {
                    listener.onBannerAdLoaded();
                } else {
                    listener.onBannerAdLoadFailed(notInitialisedError());
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    private static IronSourceError notInitialisedError() {
        return new IronSourceError(ERROR_NOT_INITIALISED, "IronSource is not initialised");
    }

    private static boolean activityFinishing() {
        return activity != null && activity.isFinishing();
    }

    private static IronSourceError showError() {
        if (activityFinishing()) {
            return new IronSourceError(ERROR_NO_ACTIVITY, "the activity is finishing");
        }
        return noAdError();
    }

    private static IronSourceError noAdError() {
        return new IronSourceError(ERROR_NO_AD, "no ad available to show");
    }
}

/*
 * Robolectric tests running IronSourceMediationAdapter through init, banner, interstitial and
 * rewarded flows, asserting the ordered callback strings a Recorder appends to events. Each test
 * makes its own adapter through initAdapter, and setUp fills the shared unit with the same three
 * ids before every test. Callbacks come through the main looper; rewarded loads also need looper
 * time to pass, so those steps use idleFor instead of idle.
 */
package com.talvirio.sdk.ads.adapters.ironsourcemediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives IronSourceMediationAdapter as the mediation core does, against the IronSource stand-in,
 * whose state is static: no test relies on what an earlier one left in it.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceMediationAdapterTest {

    private final List<String> events = new ArrayList<>();
    /**
     * JUnit creates a new test-class instance per test, so this unit is fresh each time and setUp
     * only fills in its ids.
     */
    private final AdUnitEntity unit = new AdUnitEntity();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        unit.setNetworkAppId("app-key");
        unit.setSourceId("banner-source");
        unit.setAdUnitId("ad-unit");
    }

    /**
     * Each call builds and inits a separate adapter without an init listener; the placement id
     * given here is the one the availability checks take later.
     */
    private IronSourceMediationAdapter initAdapter(String placementId) {
        IronSourceMediationAdapter adapter = IronSourceMediationAdapter.setupAdapter("IronSourceMediation");
        adapter.init(placementId, new BaseContext(activity), unit, null);
        return adapter;
    }

    /**
     * Leaves the reward amount at 0, yet the rewarded test expects reward 1, so that amount is not
     * expected to come from the placement.
     */
    private static PlacementEntity placement(String placementId) {
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId(placementId);
        return placement;
    }

    @Test
    public void initForResultNeedsAnActivity() {
        // One recorder for both inits: the application context is expected to give init failed and
        // the Activity context init ok.
        Recorder recorder = new Recorder();
        IronSourceMediationAdapter.setupAdapter("IronSourceMediation")
                .initForResult("m-init", new BaseContext(activity.getApplicationContext()), unit, recorder);
        IronSourceMediationAdapter.setupAdapter("IronSourceMediation")
                .initForResult("m-init", new BaseContext(activity), unit, recorder);
        // No idle anywhere, so both results are expected during the calls themselves.
        assertEquals(Arrays.asList("init failed", "init ok"), events);
    }

    @Test
    public void rectangleBannerShowsInContainerAndIsGoneAfterDestroy() {
        IronSourceMediationAdapter adapter = initAdapter("m-banner");
        // The same container goes to load and show; the show is expected to add exactly one
        // IronSourceBannerLayout to it.
        NoxBannerView container = new NoxBannerView(activity);
        Recorder recorder = new Recorder();
        adapter.loadBannerAd(unit, new AdSize(300, 250), placement("m-banner"), container, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // No idle before the child count check, so the layout is expected to be attached during
        // the show call.
        adapter.showBannerAd(container, recorder.banner, recorder);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        // 300x250 maps to RECTANGLE, which the stand-in gives its size in dp (mdpi here)
        assertEquals(250, container.getChildAt(0).getMinimumHeight());

        // Destroy is expected to take the layout out of the container; showing the same BannerAd
        // afterwards reports error -1 through onBannerError.
        adapter.destroyBannerAd(recorder.banner);
        assertEquals(0, container.getChildCount());
        adapter.showBannerAd(container, recorder.banner, recorder);
        // banner impression comes from OnBannerShowListener; onAdImpression would log banner
        // presented, which is not expected.
        assertEquals(Arrays.asList("banner loaded", "banner impression", "banner error -1 third source error"), events);
    }

    @Test
    public void interstitialLoadShowClose() {
        IronSourceMediationAdapter adapter = initAdapter("m-int");
        Recorder recorder = new Recorder();
        adapter.loadInterstitialAd(unit, null, placement("m-int"), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Asked by placement id; after the close the same check is expected to turn false.
        assertTrue(adapter.isInterstitialAvailable("m-int"));

        adapter.showInterstitialAd(recorder.interstitial, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("int loaded", "impression", "close"), events);
        assertFalse(adapter.isInterstitialAvailable("m-int"));
    }

    @Test
    public void rewardedLoadWaitsForVideoAndOnlyOneLoadAtATime() {
        final IronSourceMediationAdapter adapter = initAdapter("m-rv");
        final Recorder recorder = new Recorder();
        adapter.loadRewardedVideo(unit, null, placement("m-rv"), recorder);
        // idleFor rather than idle: the load is expected to succeed only once looper time passes,
        // one second here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("rv loaded"), events);

        // Reloading on close, as the core does, finds no video: the stand-in loads the next one
        // only after the close.
        adapter.showRewardedVideo(recorder.rewarded, new Recorder() {
            @Override
            public void onVideoClose() {
                super.onVideoClose();
                // Reloads with the outer recorder as load listener, so its result lands in the
                // shared events list.
                adapter.loadRewardedVideo(unit, null, placement("m-rv"), recorder);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing follows close, so the reload started there is still pending even though a video
        // is available again.
        assertEquals(Arrays.asList("rv loaded", "start", "finish", "reward 1 m-rv", "close"), events);
        assertTrue(adapter.isRewardedVideoAvailable("m-rv"));

        adapter.loadRewardedVideo(unit, null, placement("m-rv"), recorder);
        // A second load while the reload is pending is refused with -3 during the call, before any
        // idle.
        assertEquals("rv failed -3 rewarded video has loaded", events.get(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second lets the pending reload finish, giving its single rv loaded.
        assertEquals(Arrays.asList("rv failed -3 rewarded video has loaded", "rv loaded"), events.subList(5, 7));
    }

    @Test
    public void showFailuresReachTheShowListeners() {
        IronSourceMediationAdapter adapter = initAdapter("m-fail");
        Recorder recorder = new Recorder();
        adapter.loadInterstitialAd(unit, null, placement("m-fail"), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.loadRewardedVideo(unit, null, placement("m-fail"), recorder);
        // The rewarded load needs looper time, as in the rewarded test; the interstitial loaded
        // with idle alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.finish();
        // Both ads were loaded while the activity was live; now each show fails with code 3,
        // reported through its own show listener.
        adapter.showInterstitialAd(recorder.interstitial, recorder);
        adapter.showRewardedVideo(recorder.rewarded, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("int loaded", "rv loaded",
                "error 3 the activity is finishing", "error 3 the activity is finishing"), events);
    }

    /**
     * Records every callback it gets, in order, and keeps the last loaded ads.
     */
    private class Recorder implements OnAdapterInitListener, OnBannerAdListener, OnBannerShowListener,
            OnInterstitialLoadListener, OnInterstitialShowListener, OnRewardedVideoLoadListener,
            OnAdapterVideoShowListener {
        /**
         * Overwritten on every success; tests pass them back into show and destroy calls.
         */
        BannerAd banner;
        InterstitialAd interstitial;
        RewardedVideoAd rewarded;

        @Override public void onInitSuccess() { events.add("init ok"); }
        @Override public void onInitFailed() { events.add("init failed"); }
        @Override public void onAdLoaded(BannerAd ad) { banner = ad; events.add("banner loaded"); }
        /**
         * Text distinct from the show listener's banner methods lets asserts tell which interface
         * was called.
         */
        @Override public void onAdError(int code, String message) { events.add("banner failed " + code + " " + message); }
        @Override public void onAdClick() { events.add("banner click"); }
        @Override public void onAdImpression() { events.add("banner presented"); }
        @Override public void onBannerImpression() { events.add("banner impression"); }
        @Override public void onBannerError(int code, String message) { events.add("banner error " + code + " " + message); }
        @Override public void onInterstitialLoadSuccess(InterstitialAd ad) { interstitial = ad; events.add("int loaded"); }
        @Override public void onInterstitialLoadFailed(int code, String message) { events.add("int failed " + code + " " + message); }
        @Override public void onInterstitialImpression() { events.add("impression"); }
        @Override public void onInterstitialClick() { events.add("click"); }
        @Override public void onInterstitialClose() { events.add("close"); }
        @Override public void onInterstitialError(int code, String message) { events.add("error " + code + " " + message); }
        @Override public void onLoadSuccess(RewardedVideoAd ad) { rewarded = ad; events.add("rv loaded"); }
        @Override public void onLoadFailed(int code, String message) { events.add("rv failed " + code + " " + message); }
        @Override public void onVideoStart() { events.add("start"); }
        @Override public void onVideoClick() { events.add("click"); }
        @Override public void onVideoFinish() { events.add("finish"); }
        @Override public void onVideoClose() { events.add("close"); }
        @Override public void onVideoRewarded(String amount, String placementId) { events.add("reward " + amount + " " + placementId); }
        @Override public void onVideoError(int code, String message) { events.add("error " + code + " " + message); }
    }
}

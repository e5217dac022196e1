/*
 * One ordered Robolectric test: first an adapter with an empty game id whose SDK never comes up,
 * then one with a game id that brings it up. A single Recorder serves as every listener and
 * appends callback strings to events, keeping the last rewarded ad for its show. idle and idleFor
 * advance the main looper, which delivers callbacks and fires the 8 s load timeouts.
 */
package com.talvirio.sdk.ads.adapters.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives UnityAdsAdapter as the mediation core does, against the Unity Ads stand-in. The
 * stand-in's state is static and stays initialised for the whole JVM, so the case that needs an
 * SDK that never initialises comes first, in the one method that later initialises it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {

    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    /**
     * Set only by the rewarded load callback; the rewarded show reads it, so that load must
     * succeed first.
     */
    private RewardedVideoAd rewardedVideoAd;

    @Test
    public void failsOnAnUninitialisedSdkThenLoadsAndShowsEachAdType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Empty game id: the SDK never initialises. Plain video is refused at once, and an
        // interstitial load waits for its 8 s timeout.
        UnityAdsAdapter unready = start(activity, "pa", "", "none");
        // The listener is a lambda; the refusal is expected during the call, with no idle before
        // the assert.
        unready.loadVideo(null, placement("pa", 0),
                (code, message) -> events.add("refused " + message));
        assertEquals(List.of("refused not support"), events);
        events.clear();
        unready.loadInterstitialAd(unit("", "none"), null, placement("pa", 0), recorder);
        // Split into 7999 and 1 ms so the asserts pin the timeout to exactly 8000 ms after the
        // load.
        idleFor(7999);
        assertEquals(List.of(), events);
        idleFor(1);
        assertEquals(List.of("failed time out"), events);

        // Full-screen video always asks Unity for placement "": two unready loads 3 s apart
        // each time out 8 s after their own start.
        events.clear();
        unready.loadFullScreenVideo(null, placement("pa", 0), recorder);
        idleFor(3000);
        // Started at 3000 ms, so its timeout falls at 11000 ms: the assert at 8000 sees only the
        // first failure, the one at 11000 both.
        unready.loadFullScreenVideo(null, placement("pb", 0), recorder);
        idleFor(5000);
        assertEquals(List.of("failed time out"), events);
        idleFor(3000);
        assertEquals(List.of("failed time out", "failed time out"), events);

        // Loaded right after init, the placement becomes ready with the SDK and the ready event
        // answers; a second load finds it ready and is answered at once. The first load's
        // timeout then finds nothing pending.
        events.clear();
        // A second adapter with a game id, inited with the same recorder; the unready adapter is
        // not used again.
        UnityAdsAdapter adapter = start(activity, "pi", "game", "iv");
        adapter.loadInterstitialAd(unit("game", "iv"), null, placement("pi", 0), recorder);
        // Nothing yet: the answer for this load arrives from the looper.
        assertEquals(List.of(), events);
        idle();
        assertEquals(List.of("loaded pi"), events);
        adapter.loadInterstitialAd(unit("game", "iv"), null, placement("pi", 0), recorder);
        assertEquals(List.of("loaded pi", "loaded pi"), events);
        idleFor(8000);
        // After 8000 ms more, still only the two successes: no time out is added.
        assertEquals(List.of("loaded pi", "loaded pi"), events);

        // Rewarded: the reward carries the placement's amount as text, between finish and close.
        events.clear();
        // Source id rv goes in the unit, while the callbacks report pr, the id set on the
        // PlacementEntity.
        adapter.loadRewardedVideo(unit("game", "rv"), null, placement("pr", 5), recorder);
        idle();
        // Uses the ad the recorder kept from the load just above.
        adapter.showRewardedVideo(rewardedVideoAd, recorder);
        idle();
        assertEquals(List.of("loaded pr", "start", "finish", "reward 5 pr", "close"), events);

        // Placement "", asked for above, loaded once the SDK initialised: a full-screen load
        // succeeds at once; once shown it is no longer available.
        events.clear();
        adapter.loadFullScreenVideo(null, placement("pv", 0), recorder);
        // Answered during the call, with no idle, because the placement had already loaded.
        assertEquals(List.of("loaded pv"), events);
        assertTrue(adapter.isVideoAvailable("pv"));
        events.clear();
        // Shown by placement id pv; the completion events need idle().
        adapter.showFullScreenVideo("pv", recorder);
        idle();
        assertEquals(List.of("start", "finish", "close"), events);
        assertFalse(adapter.isVideoAvailable("pv"));
    }

    /**
     * Builds and inits a new adapter with the recorder as init listener, so any callback made
     * during init would also land in events.
     */
    private UnityAdsAdapter start(Activity activity, String placementId, String appId,
                                  String sourceId) {
        UnityAdsAdapter adapter = UnityAdsAdapter.setupAdapter("UnityAds");
        adapter.init(placementId, new BaseContext(activity), unit(appId, sourceId), recorder);
        return adapter;
    }

    /**
     * Only the network app id and source id are set on the unit.
     */
    private static AdUnitEntity unit(String appId, String sourceId) {
        AdUnitEntity unit = new AdUnitEntity();
        unit.setNetworkAppId(appId);
        unit.setSourceId(sourceId);
        return unit;
    }

    private static PlacementEntity placement(String placementId, int rewardAmount) {
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId(placementId);
        placement.setRewardAmount(rewardAmount);
        return placement;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper clock by the given milliseconds, running every task that falls due
     * within it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records every callback the adapter makes, in order.
     */
    private class Recorder implements OnInterstitialLoadListener, OnRewardedVideoLoadListener,
            OnVideoLoadListener, OnAdapterVideoShowListener, OnVideoPlacementAvailableListener {

        @Override
        public void onInterstitialLoadSuccess(InterstitialAd ad) {
            // Records the placement id the ad reports, so asserts show which placement each load
            // answered.
            events.add("loaded " + ad.getPlacementId());
        }

        @Override
        public void onInterstitialLoadFailed(int code, String message) {
            events.add("failed " + message);
        }

        @Override
        public void onLoadSuccess(RewardedVideoAd ad) {
            rewardedVideoAd = ad;
            events.add("loaded " + ad.getPlacementId());
        }

        @Override
        public void onLoadSuccess(VideoAd ad) {
            events.add("loaded " + ad.getPlacementId());
        }

        @Override
        public void onLoadFailed(int code, String message) {
            // Keeps only the message, as every failure assert in this test compares text, not
            // codes.
            events.add("failed " + message);
        }

        @Override
        public void onVideoStart() {
            events.add("start");
        }

        @Override
        public void onVideoClick() {
            events.add("click");
        }

        @Override
        public void onVideoFinish() {
            events.add("finish");
        }

        @Override
        public void onVideoClose() {
            events.add("close");
        }

        @Override
        public void onVideoRewarded(String amount, String placementId) {
            events.add("reward " + amount + " " + placementId);
        }

        @Override
        public void onVideoError(int code, String message) {
            events.add("error " + message);
        }

        @Override
        public void onVideoPlacementAvailableListener(String placementId, boolean available) {
            // Would appear in the exact-list asserts above; none of them expects an availability
            // entry.
            events.add("available " + placementId + " " + available);
        }
    }
}

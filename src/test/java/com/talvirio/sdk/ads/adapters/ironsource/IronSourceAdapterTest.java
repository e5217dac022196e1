/*
 * Robolectric tests that call IronSourceAdapter's init, load, show and availability methods and
 * compare the exact, ordered list of callback strings a Recorder appends to events. Callbacks come
 * through the main looper, so each step is followed by idle() before asserting. Besides callbacks,
 * the tests read the placement frequency counter from shared preferences and capture reward
 * requests on a loopback HTTP server.
 */
package com.talvirio.sdk.ads.adapters.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Drives IronSourceAdapter as the mediation core does, against the IronSource stand-in. The
 * stand-in is static, so each test uses its own placement and instance ids.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdapterTest {

    /**
     * Shared by every Recorder of this test instance, including the second adapter's in the
     * gone-ad test, which is why that test clears it.
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private Activity activity;
    private IronSourceAdapter adapter;

    @Before
    public void setUp() {
        // A resumed Activity per test gives the adapter a live activity for shows; finishing it is
        // how the last test makes a show fail.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = IronSourceAdapter.setupAdapter("IronSource");
    }

    /**
     * Inits for one placement with a fixed app key and the given source id; the init listener is
     * null since only load and show callbacks are checked, and the unit is returned so loads reuse
     * it.
     */
    private AdUnitEntity init(String placementId, String sourceId) {
        AdUnitEntity unit = new AdUnitEntity();
        unit.setNetworkAppId("app-key");
        unit.setSourceId(sourceId);
        adapter.init(placementId, new BaseContext(activity), unit, null);
        return unit;
    }

    private static PlacementEntity placement(String placementId, int rewardAmount) {
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId(placementId);
        placement.setRewardAmount(rewardAmount);
        return placement;
    }

    /**
     * Runs every task queued on the main looper; the load and show callbacks asserted below only
     * appear after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowCountsFrequencyAndIsNotAvailableAfterClose() {
        AdUnitEntity unit = init("is-int", "inst-int");
        adapter.loadInterstitialAd(unit, null, placement("is-int", 0), recorder);
        idle();
        InterstitialAd shown = recorder.interstitial;
        // Asked by the ad's own id, whereas IronSourceMediationAdapter is asked by placement id.
        assertTrue(adapter.isInterstitialAvailable(shown.getAdId()));

        adapter.showInterstitialAd(shown, recorder);
        idle();
        assertEquals(Arrays.asList("int loaded", "impression", "close"), events);
        // The show should raise the counter stored under the placement id in this private
        // preferences file from its default 0 to 1.
        assertEquals(1, activity.getSharedPreferences("talvirio_placement_frequency", Context.MODE_PRIVATE)
                .getInt("is-int", 0));

        // The close frees the next load; the instance is ready again, but the closed ad stays gone.
        adapter.loadInterstitialAd(unit, null, placement("is-int", 0), recorder);
        idle();
        // Index 3, since the first three entries come from the earlier load and show.
        assertEquals("int loaded", events.get(3));
        assertTrue(adapter.isInterstitialAvailable(recorder.interstitial.getAdId()));
        assertFalse(adapter.isInterstitialAvailable(shown.getAdId()));
    }

    @Test
    public void rewardedShowGivesPlacementAmountAndCallsServer() throws Exception {
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port, read back below through getAddress();
        // backlog 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/reward", exchange -> {
            // String.valueOf turns a missing query into the text null, since LinkedBlockingQueue
            // rejects null elements.
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            // Length -1 sends headers with no body; close then ends the exchange so the reward
            // request completes.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Points the rewarded context at this server's reward path; cleared in finally so
            // later tests find no context under this key.
            ContextProxy.putNoxContext("aiad_rewarded_context",
                    new RewardedContext(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/reward"));
            AdUnitEntity unit = init("is-rv", "inst-rv");
            adapter.loadRewardedVideo(unit, null, placement("is-rv", 5), recorder);
            idle();
            assertTrue(adapter.isRewardedVideoAvailable(recorder.rewarded.getAdId()));

            adapter.showRewardedVideo(recorder.rewarded, recorder);
            idle();
            // The reward carries the placement's amount 5 as text plus its id, between start and
            // close; no finish callback is expected here.
            assertEquals(Arrays.asList("rv loaded", "start", "reward 5 is-rv", "close"), events);
            // The request may arrive after the callbacks, so the test waits up to 10 s; poll
            // returns null on timeout and the assert then fails.
            assertEquals("placementId=is-rv", queries.poll(10, TimeUnit.SECONDS));
        } finally {
            ContextProxy.putNoxContext("aiad_rewarded_context", null);
            server.stop(0);
        }
    }

    /**
     * Six loads before any idle. With an empty source id both loads fail with params error and
     * hold nothing; once the source id is set, the first load of each type is accepted and its
     * repeat refused, as only one load per type may be pending.
     */
    @Test
    public void onePendingLoadPerTypeAndEmptySourceIdDoesNotBlock() {
        AdUnitEntity unit = init("is-lim", "");
        PlacementEntity placement = placement("is-lim", 0);
        adapter.loadInterstitialAd(unit, null, placement, recorder);
        adapter.loadRewardedVideo(unit, null, placement, recorder);
        // Same object as in the calls above, so later loads see the new source id.
        unit.setSourceId("inst-lim");
        adapter.loadInterstitialAd(unit, null, placement, recorder);
        adapter.loadInterstitialAd(unit, null, placement, recorder);
        adapter.loadRewardedVideo(unit, null, placement, recorder);
        adapter.loadRewardedVideo(unit, null, placement, recorder);
        idle();
        // All four refusals are expected ahead of both successes.
        assertEquals(Arrays.asList("int failed -1 params error", "rv failed -1 params error",
                "int failed -1 not support re-load", "rv failed -1 not support re-load",
                "int loaded", "rv loaded"), events);
    }

    @Test
    public void showsThatFailOrFindTheAdGoneFreeTheNextLoad() {
        AdUnitEntity unit = init("is-gone", "inst-gone");
        adapter.loadInterstitialAd(unit, null, placement("is-gone", 0), recorder);
        adapter.loadRewardedVideo(unit, null, placement("is-gone", 0), recorder);
        idle();
        InterstitialAd interstitial = recorder.interstitial;
        RewardedVideoAd rewarded = recorder.rewarded;

        // Another placement's adapter loads and shows the same instances, so these ads are gone.
        IronSourceAdapter other = IronSourceAdapter.setupAdapter("IronSource");
        // Inited with the same unit, so both adapters load and show the instance inst-gone.
        other.init("is-other", new BaseContext(activity), unit, null);
        Recorder otherRecorder = new Recorder();
        other.loadInterstitialAd(unit, null, placement("is-other", 0), otherRecorder);
        other.loadRewardedVideo(unit, null, placement("is-other", 0), otherRecorder);
        idle();
        other.showInterstitialAd(otherRecorder.interstitial, otherRecorder);
        other.showRewardedVideo(otherRecorder.rewarded, otherRecorder);
        idle();
        // otherRecorder writes into the same events list, so its callbacks are dropped before the
        // checks below.
        events.clear();

        // Shows are issued before the reloads, so both errors lead the expected list; each failed
        // show is expected to free the pending load so the reloads succeed.
        adapter.showInterstitialAd(interstitial, recorder);
        adapter.showRewardedVideo(rewarded, recorder);
        adapter.loadInterstitialAd(unit, null, placement("is-gone", 0), recorder);
        adapter.loadRewardedVideo(unit, null, placement("is-gone", 0), recorder);
        idle();
        assertEquals(Arrays.asList("error -1 third source error", "error -1 third source error",
                "int loaded", "rv loaded"), events);

        // A loaded rewarded video that IronSource fails to show frees the next load too.
        activity.finish();
        // The activity is finishing, so this show of a still-loaded video is expected to fail with
        // code 3 and its message.
        adapter.showRewardedVideo(recorder.rewarded, recorder);
        idle();
        adapter.loadRewardedVideo(unit, null, placement("is-gone", 0), recorder);
        idle();
        // Entries 0 to 3 are the two errors and two loads asserted above, so the new ones sit at 4
        // and 5.
        assertEquals(Arrays.asList("error 3 the activity is finishing", "rv loaded"), events.subList(4, 6));
    }

    /**
     * Records every callback it gets, in order, and keeps the last loaded ads.
     */
    private class Recorder implements OnInterstitialLoadListener, OnInterstitialShowListener,
            OnRewardedVideoLoadListener, OnAdapterVideoShowListener {
        /**
         * Overwritten on every load success, so after a reload they hold the newest ad.
         */
        InterstitialAd interstitial;
        RewardedVideoAd rewarded;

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

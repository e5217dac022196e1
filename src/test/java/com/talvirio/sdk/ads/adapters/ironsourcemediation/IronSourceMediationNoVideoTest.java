/*
 * Single Robolectric test checking that a rewarded load which never finds a video fails with time
 * out after exactly 8 s of main-looper time, and that this failure frees the adapter for another
 * load, which times out the same way.
 */
package com.talvirio.sdk.ads.adapters.ironsourcemediation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class of its own, so its JVM holds an IronSource stand-in that no test has initialised: with
 * no app key it stays so, and no rewarded video ever becomes available.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceMediationNoVideoTest {

    @Test
    public void rewardedLoadFailsWhenNoVideoComesAndFreesTheNextLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnitEntity unit = new AdUnitEntity();
        // Only the ad unit id is set; the network app id and source id stay unset.
        unit.setAdUnitId("ad-unit");
        IronSourceMediationAdapter adapter = IronSourceMediationAdapter.setupAdapter("IronSourceMediation");
        adapter.init("m-none", new BaseContext(activity), unit, null);
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId("m-none");
        final List<String> events = new ArrayList<>();
        // Records into the final local list, which the anonymous class captures.
        OnRewardedVideoLoadListener listener = new OnRewardedVideoLoadListener() {
            @Override public void onLoadSuccess(RewardedVideoAd ad) { events.add("rv loaded"); }
            @Override public void onLoadFailed(int code, String message) { events.add("rv failed " + code + " " + message); }
        };

        adapter.loadRewardedVideo(unit, null, placement, listener);
        // 7999 ms then 1 ms pins the timeout to exactly 8000 ms after the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertEquals(Arrays.asList(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("rv failed -1 time out"), events);

        // Accepted rather than refused as a re-load, so the timeout freed the pending load; this
        // one gets its own full 8 s.
        adapter.loadRewardedVideo(unit, null, placement, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(Arrays.asList("rv failed -1 time out", "rv failed -1 time out"), events);
    }
}

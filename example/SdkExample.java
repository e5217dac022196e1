/*
 * Robolectric test that drives three parts of the SDK in one run and prints what it sees. It opens
 * the test-suite activity and prints each card's check state from the completed and missing
 * containers. It then creates the IronSource adapter, initialises it for a placement and loads an
 * interstitial whose success callback shows it at once. Finally it replaces the screen with a
 * MarqueeRecyclerView of three rows and prints the first visible row before and after moving the
 * main looper's clock by 2.5 s. Nothing posted to Robolectric's paused main looper runs until idle
 * or idleFor is called.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvirio.sdk.ads.adapters.ironsource.IronSourceAdapter;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeAdapter;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeRecyclerView;
import com.talvirio.sdk.ads.nativead.custom.ui.marqueeview.MarqueeViewHolder;
import com.talvirio.sdk.ads.suite.NoxMobiTestSuiteActivity;
import com.talvirio.sdk.ads.suite.R;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * Plays an app and the SDK's mediation core under Robolectric: opens the test-suite screen, shows
 * an IronSource interstitial through the stand-in SDK and lets a marquee list scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // inflated and both containers exist before printCards looks them up.
        Activity activity = Robolectric.buildActivity(NoxMobiTestSuiteActivity.class).setup().get();
        printCards(activity, R.id.nox_test_suite_item_completed_container, "completed");
        printCards(activity, R.id.nox_test_suite_item_missing_container, "missing");

        IronSourceAdapter adapter = IronSourceAdapter.setupAdapter("IronSource");
        AdUnitEntity adUnit = new AdUnitEntity();
        adUnit.setNetworkAppId("example-app-key");
        adUnit.setSourceId("example-instance");
        // The placement id matches the one set on the PlacementEntity below, so init and load name
        // the same placement. The null argument is the OnVideoPlacementAvailableListener.
        adapter.init("example-placement", new BaseContext(activity), adUnit, null);
        PlacementEntity placement = new PlacementEntity();
        placement.setPlacementId("example-placement");
        adapter.loadInterstitialAd(adUnit, null, placement, new OnInterstitialLoadListener() {
            @Override
            public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                System.out.println("interstitial loaded, adId " + interstitialAd.getAdId());
                // The ad is shown from inside the load callback, with the same InterstitialAd, so
                // its adId ties the show to this load.
                adapter.showInterstitialAd(interstitialAd, new OnInterstitialShowListener() {
                    @Override
                    public void onInterstitialImpression() {
                        System.out.println("interstitial impression");
                    }

                    @Override
                    public void onInterstitialClick() {
                        System.out.println("interstitial click");
                    }

                    @Override
                    public void onInterstitialClose() {
                        System.out.println("interstitial closed");
                    }

                    @Override
                    public void onInterstitialError(int code, String message) {
                        System.out.println("interstitial show error " + code + " " + message);
                    }
                });
            }

            @Override
            public void onInterstitialLoadFailed(int code, String message) {
                System.out.println("interstitial load failed " + code + " " + message);
            }
        });
        // Runs every task already posted to the main looper, so callbacks delivered through it
        // print before the marquee part starts.
        shadowOf(Looper.getMainLooper()).idle();

        MarqueeRecyclerView marquee = new MarqueeRecyclerView(activity);
        // Replaces the test-suite layout. The 480 by 200 pixel size gives the list a fixed area to
        // lay its rows out in.
        activity.setContentView(marquee, new ViewGroup.LayoutParams(480, 200));
        marquee.setMarqueeAdapter(new MarqueeAdapter<String>(activity, Arrays.asList("first", "second", "third")) {
            @Override
            public int getMarqueeItemLayout() {
                // Reuses the test-suite row layout, whose nox_test_suite_item_name view is filled
                // below and read back by printFirstVisible.
                return R.layout.nox_test_suite_item_layout;
            }

            @Override
            public void onBindMarqueeViewHolder(@NonNull MarqueeViewHolder holder, int position) {
                holder.setText(R.id.nox_test_suite_item_name, getMarqueeAdapterData().get(position));
            }
        });
        // Lets the first layout pass and anything the marquee posts at start run before positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        printFirstVisible(marquee, "before");
        // Moves the paused clock forward 2500 ms and runs each delayed task that falls due, so any
        // scrolling scheduled in that span has taken place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        printFirstVisible(marquee, "after 2.5 s");
    }

    private static void printCards(Activity activity, int containerId, String section) {
        LinearLayout container = activity.findViewById(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            View card = container.getChildAt(i);
            TextView name = card.findViewById(R.id.nox_test_suite_item_name);
            // Children without a name view are skipped, so only item cards print.
            if (name == null) {
                continue;
            }
            CheckBox manifest = card.findViewById(R.id.nox_test_suite_item_manifest_flag);
            // Prints a line such as "completed: IronSource sdk=true adapter=true". The manifest
            // part is added only while that checkbox is visible.
            System.out.println(section + ": " + name.getText()
                    + " sdk=" + ((CheckBox) card.findViewById(R.id.nox_test_suite_item_sdk_flag)).isChecked()
                    + " adapter=" + ((CheckBox) card.findViewById(R.id.nox_test_suite_item_adapter_flag)).isChecked()
                    + (manifest.getVisibility() == View.VISIBLE ? " manifest=" + manifest.isChecked() : ""));
        }
    }

    private static void printFirstVisible(MarqueeRecyclerView marquee, String when) {
        // The cast requires a LinearLayoutManager. The position is an adapter position, so
        // comparing the two prints shows how far the list moved.
        int position = ((LinearLayoutManager) marquee.getLayoutManager()).findFirstVisibleItemPosition();
        View item = marquee.getLayoutManager().findViewByPosition(position);
        TextView text = item.findViewById(R.id.nox_test_suite_item_name);
        System.out.println("marquee " + when + ": position " + position + " shows " + text.getText());
    }
}

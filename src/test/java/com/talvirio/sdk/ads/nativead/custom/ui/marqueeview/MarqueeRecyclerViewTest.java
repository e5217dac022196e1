/*
 * Robolectric tests for MarqueeRecyclerView and MarqueeViewHolder that move the main looper's
 * virtual clock to check when and how far the marquee steps. Each test builds its view through
 * marquee(). That helper sizes the view to 320 x 100, applies the options and records clicks into
 * the shared clicks list. It then sets a TextAdapter over four strings and idles 1 ms so the
 * posted set-up work runs. first() and firstText() then read the first visible adapter position
 * and the text bound to it. Time moves only through idle(), so every timing assertion rests on the
 * exact millisecond offsets between calls.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvirio.sdk.ads.suite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarqueeRecyclerViewTest {
    // Four items: (Integer.MAX_VALUE / 2) % 3 == 0, so three would not show the alignment to item 0.
    private static final List<String> DATA = Arrays.asList("a", "b", "c", "d");

    /**
     * Gives viewHolderBindsTextAndImageFile a fresh folder for its PNG file, which is deleted
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this list holds one test's clicks; each click
     * appends the item and then its position, so one click adds two entries.
     */
    private final List<Object> clicks = new ArrayList<>();

    /**
     * Inflates the suite's item layout and binds one string into its name TextView. The position
     * it receives must already lie within the data, since it is passed straight to list.get.
     */
    private static class TextAdapter extends MarqueeAdapter<String> {
        TextAdapter(Activity activity, List<String> data) {
            super(activity, data);
        }

        @Override
        public int getMarqueeItemLayout() {
            return R.layout.nox_test_suite_item_layout;
        }

        @Override
        public void onBindMarqueeViewHolder(@NonNull MarqueeViewHolder holder, int position) {
            holder.setText(R.id.nox_test_suite_item_name, list.get(position));
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Robolectric's paused main looper runs nothing on its own: this advances its clock by ms and
     * runs every message due by then, so delayed marquee steps happen only inside this call.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A 320 x 100 px marquee: one match_parent-wide card per screen. */
    private MarqueeRecyclerView marquee(MarqueeOptions.Builder options) {
        MarqueeRecyclerView view = new MarqueeRecyclerView(activity);
        // Setting the content view attaches the marquee; detachStopsTheLoopAndReattachResumesIt
        // shows the loop runs only while attached.
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 100));
        view.setMarqueeOptions(options.build());
        view.setOnMarqueeItemClickListener(new MarqueeAdapter.onMarqueeItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                clicks.add(item);
                clicks.add(position);
            }
        });
        view.setMarqueeAdapter(new TextAdapter(activity, DATA));
        // One millisecond lets posted layout and start-up work run while staying well short of the
        // first automatic step, which the tests expect between about 0.9 s and 1.5 s later.
        idle(1);
        return view;
    }

    /**
     * This is an adapter position, not a data index: in mode 1 it lies near Integer.MAX_VALUE / 2,
     * so take it modulo DATA.size() to get the item.
     */
    private static int first(MarqueeRecyclerView view) {
        return ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static String firstText(MarqueeRecyclerView view) {
        // With one card per screen the first visible view is the card on show; if it were not laid
        // out, findViewByPosition would give null and the next line would throw.
        View card = view.getLayoutManager().findViewByPosition(first(view));
        return ((TextView) card.findViewById(R.id.nox_test_suite_item_name)).getText().toString();
    }

    /**
     * A single-pointer event at (50, 50) with equal down and event times; callers pass it straight
     * to the view and never recycle it.
     */
    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 50, 50, 0);
    }

    @Test
    public void mode1StartsMidListOnItem0AndStepsEachIntervalUntilStopped() {
        MarqueeRecyclerView view = marquee(new MarqueeOptions.Builder());
        int start = first(view);
        // Integer.MAX_VALUE / 2 is 1073741823, which is 3 mod 4, so the start must have been moved
        // by up to three places to land on a multiple of four, item "a".
        assertEquals(0, start % DATA.size());
        assertTrue(Math.abs(start - Integer.MAX_VALUE / 2) < DATA.size());
        assertEquals("a", firstText(view));

        // Nothing moves 901 ms after set-up, but one step has happened by 1501 ms; later steps are
        // then expected every 1000 ms.
        idle(900);
        assertEquals(start, first(view));
        idle(600);
        assertEquals(start + 1, first(view));
        assertEquals("b", firstText(view));
        idle(1000);
        assertEquals(start + 2, first(view));

        // Stopping must cancel the pending step: 3000 ms covers three intervals with no move.
        view.stopMarquee();
        idle(3000);
        assertEquals(start + 2, first(view));

        // After a restart, the first step again waits the full interval instead of resuming the
        // old countdown.
        view.startMarquee();
        idle(900);
        assertEquals(start + 2, first(view));
        idle(600);
        assertEquals(start + 3, first(view));
        assertEquals("d", firstText(view));
    }

    @Test
    public void mode0AndMinCountKeepTheListStill() {
        MarqueeRecyclerView once = marquee(new MarqueeOptions.Builder().setMarqueeMode(0));
        // Mode 0 exposes exactly the data's count, with no large virtual range, so the list starts
        // at position 0 and stays there.
        assertEquals(DATA.size(), once.getAdapter().getItemCount());
        once.startMarquee();
        idle(5000);
        assertEquals(0, first(once));

        // A list whose size equals the minimum count is expected not to scroll even after
        // startMarquee.
        MarqueeRecyclerView min = marquee(new MarqueeOptions.Builder().setMarqueeMinCount(DATA.size()));
        int start = first(min);
        min.startMarquee();
        idle(5000);
        assertEquals(start, first(min));
    }

    @Test
    public void detachStopsTheLoopAndReattachResumesIt() {
        MarqueeRecyclerView view = marquee(new MarqueeOptions.Builder());
        idle(1500);
        int moved = first(view);
        // Replacing the content view detaches the marquee; the message the test checks for on
        // marqueeHandler must be gone at once and stay gone 3 s later.
        activity.setContentView(new View(activity));
        assertFalse(view.marqueeHandler.hasMessages(10086));
        idle(3000);
        assertFalse(view.marqueeHandler.hasMessages(10086));

        // Reattaching resumes from the moved position and waits a full interval before the next
        // step.
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 100));
        idle(900);
        assertEquals(moved, first(view));
        idle(600);
        assertEquals(moved + 1, first(view));
    }

    @Test
    public void emptyDataInMode1ShowsNothing() {
        // No options and no listener: with empty data the view must lay out no children and
        // survive 3 s of due steps without throwing.
        MarqueeRecyclerView view = new MarqueeRecyclerView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 100));
        view.setMarqueeAdapter(new TextAdapter(activity, new ArrayList<String>()));
        idle(3000);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void forwardAndBackwardMoveOneItemAndClickReachesListener() {
        MarqueeRecyclerView view = marquee(new MarqueeOptions.Builder());
        int start = first(view);
        // The two 500 ms idles end about 1001 ms after set-up, short of the first automatic step,
        // so only the manual moves change the position.
        view.marqueeForward();
        idle(500);
        assertTrue(view.getLayoutManager().findViewByPosition(first(view)).performClick());
        // The listener receives the bound item and its data index, 1, not the large adapter
        // position, in that order.
        assertEquals(Arrays.<Object>asList("b", 1), clicks);
        view.marqueeBackward();
        idle(500);
        assertEquals(start, first(view));
    }

    @Test
    public void touchPausesMarqueeUntilStopToStartDelayWhenSupported() {
        MarqueeRecyclerView view = marquee(new MarqueeOptions.Builder().setTouchToScrollSupport(true));
        idle(1500);
        int moved = first(view);
        // With touch support on, ACTION_DOWN is consumed and the marquee stays paused for as long
        // as the finger is down.
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
        idle(3000);
        assertEquals(moved, first(view));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP));
        // After the lift there is no step within 1900 ms but one by 2500 ms, so the stop-to-start
        // delay lies between those values and replaces the normal 1000 ms interval.
        idle(1900);
        assertEquals(moved, first(view));
        idle(600);
        assertEquals(moved + 1, first(view));

        // A cancelled gesture restarts the marquee as a lift does.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        idle(2500);
        assertEquals(moved + 2, first(view));

        // Without touch support, the view consumes neither the touch nor the intercept, which
        // leaves gestures to its parent.
        MarqueeRecyclerView off = marquee(new MarqueeOptions.Builder());
        assertFalse(off.onTouchEvent(touch(MotionEvent.ACTION_DOWN)));
        assertFalse(off.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN)));
    }

    @Test
    public void viewHolderBindsTextAndImageFile() throws Exception {
        // The item view is built by hand so the holder is tested apart from any adapter or layout
        // file.
        LinearLayout item = new LinearLayout(activity);
        TextView text = new TextView(activity);
        ImageView image = new ImageView(activity);
        text.setId(View.generateViewId());
        image.setId(View.generateViewId());
        item.addView(text);
        item.addView(image);
        File png = tmp.newFile("img.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The PNG is 6 x 4, so a drawable width of 6 can only have come from this file.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MarqueeViewHolder holder = new MarqueeViewHolder(activity, item);
        holder.setText(text.getId(), "hello").setImage(image.getId(), png.getAbsolutePath());

        assertEquals("hello", text.getText().toString());
        // The image arrives asynchronously, so the loop sleeps 10 ms for the load and then idles
        // the main looper to run any posted result. It tries up to 200 times, about 2 s, before
        // the assertion fails.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}

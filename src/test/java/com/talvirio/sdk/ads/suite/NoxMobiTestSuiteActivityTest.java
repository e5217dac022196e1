/*
 * Robolectric tests for the test-suite screen and its helpers: NoxMobiTestSuiteActivity,
 * NoxMobiConfigChecker, NoxMobiTestSuiteUtils.getAvailableAdapter and CustomArrowView. The test
 * classpath is expected to hold adapters only for the sources in COMPLETED, so every other
 * supported source counts as missing. metaData() writes manifest meta-data into Robolectric's
 * package info before the activity or the checker reads it. cards() walks one section's container,
 * asserts each card's arrow, click and check-box state, and returns the names so that tests can
 * compare their order with COMPLETED or missing().
 */
package com.talvirio.sdk.ads.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoxMobiTestSuiteActivityTest {
    /**
     * These are the sources whose adapter classes the test classpath holds, in the order the
     * screen and the checker are expected to list them.
     */
    private static final List<String> COMPLETED = Arrays.asList(NoxMobiTestSuiteConfig.UNITYADS,
            NoxMobiTestSuiteConfig.IRONSOURCE, NoxMobiTestSuiteConfig.IRONSOURCE_MEDIATION);
    /**
     * These sources need manifest meta-data and so show the manifest check box.
     */
    private static final List<String> MANIFEST_SOURCES = Arrays.asList(NoxMobiTestSuiteConfig.ADMOB,
            NoxMobiTestSuiteConfig.APPLOVIN, NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION);

    /**
     * Returns the application's live meta-data bundle and creates it if absent. Values put into it
     * are seen by later package-manager lookups in the same test.
     */
    private static Bundle metaData(Context context) {
        android.content.pm.ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /**
     * Every supported source not in COMPLETED, kept in getAllSupportMediation order, which the
     * missing section and the incompleted list must follow.
     */
    private static List<String> missing() {
        List<String> missing = new ArrayList<>(NoxMobiTestSuiteConfig.getAllSupportMediation());
        missing.removeAll(COMPLETED);
        return missing;
    }

    /** Checks one section's cards and dividers and returns the card names in order. */
    private static List<String> cards(Activity activity, int containerId, boolean completed) {
        LinearLayout container = activity.findViewById(containerId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            TextView name = child.findViewById(R.id.nox_test_suite_item_name);
            // Cards at even indexes, dividers in between.
            assertEquals("child " + i, i % 2 == 0, name != null);
            if (name == null) {
                continue;
            }
            String source = name.getText().toString();
            names.add(source);
            boolean appLovinMediation = NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION.equals(source);
            // Only the AppLovinMediation card shows the arrow and is clickable; the other cards
            // keep their arrow INVISIBLE, so it still takes its space.
            assertEquals(source, appLovinMediation ? View.VISIBLE : View.INVISIBLE,
                    child.findViewById(R.id.nox_test_suite_item_to_another).getVisibility());
            View root = child.findViewById(R.id.nox_test_suite_item_root);
            assertEquals(source, appLovinMediation, root.isClickable());
            assertEquals(source, appLovinMediation, root.hasOnClickListeners());
            CheckBox manifest = child.findViewById(R.id.nox_test_suite_item_manifest_flag);
            assertEquals(source, MANIFEST_SOURCES.contains(source) ? View.VISIBLE : View.GONE, manifest.getVisibility());
            // Only the AdMob box is checked, matching the meta-data that the screen test writes.
            assertEquals(source, NoxMobiTestSuiteConfig.ADMOB.equals(source), manifest.isChecked());
            assertEquals(source, completed, ((CheckBox) child.findViewById(R.id.nox_test_suite_item_adapter_flag)).isChecked());
            // The SDK flag is asserted only for completed cards; its state on missing cards is not
            // checked.
            if (completed) {
                assertTrue(source, ((CheckBox) child.findViewById(R.id.nox_test_suite_item_sdk_flag)).isChecked());
            }
        }
        // n cards and n - 1 dividers give 2n - 1 children, so three cards need five children; with
        // no cards this expects -1 and fails, so each section must hold at least one card.
        assertEquals(names.size() * 2 - 1, container.getChildCount());
        return names;
    }

    @Test
    public void screenListsSourcesWithFlagsDividersAndArrow() {
        Context context = RuntimeEnvironment.getApplication();
        // This is written before the activity is built so that its setup sees it.
        metaData(context).putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-1~2");
        metaData(context).putString("applovin.sdk.key", "");

        Activity activity = Robolectric.buildActivity(NoxMobiTestSuiteActivity.class).setup().get();

        // The check must have finished by the end of setup(): the loading view is hidden and both
        // sections are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.nox_test_suite_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nox_test_suite_completed_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nox_test_suite_missing_layout).getVisibility());
        assertEquals(COMPLETED, cards(activity, R.id.nox_test_suite_item_completed_container, true));
        assertEquals(missing(), cards(activity, R.id.nox_test_suite_item_missing_container, false));

        // No AppLovinMediation adapter here: the click does nothing.
        LinearLayout missingContainer = activity.findViewById(R.id.nox_test_suite_item_missing_container);
        // Cards sit at even child indexes, so the card for missing item k is child 2k.
        int index = 2 * missing().indexOf(NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION);
        // performClick returns true because the root has a listener. With no AppLovinMediation
        // adapter, though, the click must start no activity and leave this one open.
        assertTrue(missingContainer.getChildAt(index).findViewById(R.id.nox_test_suite_item_root).performClick());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checkAdapterCallReportsListsAndTreatsNonStringKeyAsMissing() {
        Context context = RuntimeEnvironment.getApplication();
        // An int under the AppLovin key must count as no key, so its manifest is reported
        // unavailable.
        metaData(context).putInt("applovin.sdk.key", 12345);
        final List<List<MediationConfigEntity>> reported = new ArrayList<>();
        // The listener is set on the singleton checker. checkAdapter must call it once and
        // synchronously, with the completed list first.
        NoxMobiConfigChecker.getInstance().setConfigCheckListener(new NoxMobiConfigChecker.OnConfigCheckListener() {
            @Override
            public void checkFinish(List<MediationConfigEntity> completedList, List<MediationConfigEntity> incompletedList) {
                reported.add(completedList);
                reported.add(incompletedList);
            }
        });

        NoxMobiConfigChecker.getInstance().checkAdapter(context);

        // Two entries mean exactly one callback.
        assertEquals(2, reported.size());
        List<String> names = new ArrayList<>();
        for (MediationConfigEntity entity : reported.get(0)) {
            names.add(entity.getSource());
            assertTrue(entity.isSdkAvailable() && entity.isAdapterAvailable());
        }
        assertEquals(COMPLETED, names);
        names.clear();
        for (MediationConfigEntity entity : reported.get(1)) {
            names.add(entity.getSource());
            // Needs-manifest is true only for the three manifest sources, and no source has its
            // manifest available, because this test writes no AdMob id and only an int AppLovin
            // key.
            assertEquals(entity.getSource(), MANIFEST_SOURCES.contains(entity.getSource()), entity.isNeedCheckManifest());
            assertFalse(entity.getSource(), entity.isManifestAvailable());
        }
        assertEquals(missing(), names);
    }

    @Test
    public void getAvailableAdapterFindsOnlyTheThreeAdaptersHere() {
        for (String source : NoxMobiTestSuiteConfig.getAllSupportMediation()) {
            Class<?> adapter = NoxMobiTestSuiteUtils.getAvailableAdapter(source);
            if (COMPLETED.contains(source)) {
                // An adapter that is found must be the class named after its source with "Adapter"
                // appended; all other sources give null.
                assertEquals(source + "Adapter", adapter.getSimpleName());
            } else {
                assertNull(source, adapter);
            }
        }
    }

    @Test
    public void arrowRedrawnAtANewSizeDrawsOnlyTheNewChevron() {
        final RectF drawn = new RectF();
        Canvas canvas = new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(drawn, true);
            }
        };
        CustomArrowView arrow = new CustomArrowView(RuntimeEnvironment.getApplication());
        arrow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        arrow.draw(canvas);
        arrow.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        arrow.draw(canvas);
        assertEquals(80f, drawn.left, 0.01f);
        assertEquals(60f, drawn.top, 0.01f);
        assertEquals(120f, drawn.right, 0.01f);
        assertEquals(140f, drawn.bottom, 0.01f);
    }
}

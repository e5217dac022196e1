/*
 * Screen that runs the mediation configuration check and shows each source as a card in either a
 * completed or a missing section. onCreate inflates the layout, caches the section views,
 * registers the activity as the checker's listener and starts the check. Because the check runs
 * synchronously, checkFinish is called before onCreate returns. It hides the progress bar and
 * fills both containers from the two lists.
 */
package com.talvirio.sdk.ads.suite;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

public class NoxMobiTestSuiteActivity extends Activity implements NoxMobiConfigChecker.OnConfigCheckListener {

    /**
     * The outer layouts are the section wrappers made visible on results; the containers inside
     * them receive the generated cards.
     */
    private LinearLayout completedLayout;
    private LinearLayout incompletedLayout;
    private LinearLayout completedContainer;
    private LinearLayout incompletedContainer;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nox_activity_test_suite);
        initView();
        initEvent();
    }

    private void initView() {
        completedLayout = findViewById(R.id.nox_test_suite_completed_layout);
        incompletedLayout = findViewById(R.id.nox_test_suite_missing_layout);
        completedContainer = findViewById(R.id.nox_test_suite_item_completed_container);
        incompletedContainer = findViewById(R.id.nox_test_suite_item_missing_container);
        loadingView = findViewById(R.id.nox_test_suite_loading);
    }

    private void initEvent() {
        // The listener has to be registered before the check starts, because checkAdapter delivers
        // its results only to the listener present at the end of that call.
        NoxMobiConfigChecker.getInstance().setConfigCheckListener(this);
        NoxMobiConfigChecker.getInstance().checkAdapter(NoxMobiTestSuiteActivity.this);
    }

    @Override
    public void checkFinish(List<MediationConfigEntity> completedList, List<MediationConfigEntity> incompletedList) {
        loadingView.setVisibility(View.GONE);
        createCompletedItemCard(completedList);
        createIncompletedItemCard(incompletedList);
    }

    private void createCompletedItemCard(List<MediationConfigEntity> completedList) {
        // The section header is shown even when its list is empty. In that case the early return
        // leaves the container with whatever the layout already holds.
        completedLayout.setVisibility(View.VISIBLE);
        if (completedList == null || completedList.size() == 0) {
            return;
        }
        // Clearing first lets a repeated callback replace the cards instead of appending a second
        // set.
        completedContainer.removeAllViews();
        for (int i = 0; i < completedList.size(); i++) {
            View view = createItemCardView(completedList.get(i));
            completedContainer.addView(view);
            // Dividers go only between cards: three entities give card, divider, card, divider,
            // card.
            if (i != completedList.size() - 1) {
                addItemDivider(completedContainer);
            }
        }
    }

    private void createIncompletedItemCard(List<MediationConfigEntity> incompletedList) {
        incompletedLayout.setVisibility(View.VISIBLE);
        if (incompletedList == null || incompletedList.size() == 0) {
            return;
        }
        incompletedContainer.removeAllViews();
        for (int i = 0; i < incompletedList.size(); i++) {
            View view = createItemCardView(incompletedList.get(i));
            incompletedContainer.addView(view);
            if (i != incompletedList.size() - 1) {
                addItemDivider(incompletedContainer);
            }
        }
    }

    private void addItemDivider(LinearLayout container) {
        View dividerView = new View(NoxMobiTestSuiteActivity.this);
        // Height is 5 raw pixels, not density-scaled, so the divider looks thinner on denser
        // screens.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);

        dividerView.setBackgroundColor(getResources().getColor(R.color.nox_test_suite_bg_color));
        container.addView(dividerView, layoutParams);
    }

    private View createItemCardView(MediationConfigEntity configEntity) {
        // Inflating with a null parent means the item root's own layout_ attributes are not
        // applied; the container's default params are used when it is added.
        View itemView = LayoutInflater.from(NoxMobiTestSuiteActivity.this).inflate(R.layout.nox_test_suite_item_layout, null);
        if (itemView == null || configEntity == null) {
            return null;
        }
        View itemRoot = itemView.findViewById(R.id.nox_test_suite_item_root);
        TextView itemName = itemView.findViewById(R.id.nox_test_suite_item_name);
        CheckBox sdkFlag = itemView.findViewById(R.id.nox_test_suite_item_sdk_flag);
        CheckBox adapterFlag = itemView.findViewById(R.id.nox_test_suite_item_adapter_flag);
        CheckBox keyFlag = itemView.findViewById(R.id.nox_test_suite_item_manifest_flag);
        View toDetail = itemView.findViewById(R.id.nox_test_suite_item_to_another);

        final String name = configEntity.getSource();

        itemName.setText(name);

        // Only the AppLovinMediation card is tappable and shows the detail indicator; a tap opens
        // the adapter debugger for that source through NoxMobiTestSuiteUtils.
        if (NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION.equals(name)) {
            toDetail.setVisibility(View.VISIBLE);
            itemRoot.setClickable(true);
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoxMobiTestSuiteUtils.startAdapterDebuggerView(NoxMobiTestSuiteActivity.this, name);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so names and checkboxes line
            // up across all cards.
            toDetail.setVisibility(View.INVISIBLE);
            itemRoot.setClickable(false);
        }

        if (configEntity.isSdkAvailable()) {
            sdkFlag.setChecked(true);
        } else {
            sdkFlag.setChecked(false);
        }

        if (configEntity.isAdapterAvailable()) {
            Log.e("NoxMobiTestSuite1", "set true");
            adapterFlag.setChecked(true);
        } else {
            Log.e("NoxMobiTestSuite1", "set false");
            adapterFlag.setChecked(false);
        }

        // The manifest checkbox appears only for sources the checker flagged for a manifest check;
        // for the rest it is removed from layout with GONE, and its stale default flag is never
        // shown.
        if (configEntity.isNeedCheckManifest()) {
            keyFlag.setVisibility(View.VISIBLE);
            if (configEntity.isManifestAvailable()) {
                keyFlag.setChecked(true);
            } else {
                keyFlag.setChecked(false);
            }
        } else {
            keyFlag.setVisibility(View.GONE);
        }

        Log.e("NoxMobiTestSuite", "source:" + name + "--sdk:" + configEntity.isSdkAvailable() + "--adapter:" + configEntity.isAdapterAvailable() + "--key:" + configEntity.isManifestAvailable() + "---checkstatus:" + adapterFlag.isChecked());
        return itemView;
    }
}

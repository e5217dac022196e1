/*
 * Drives a horizontal marquee that scrolls by itself. setMarqueeAdapter installs the layout
 * manager and adapter, moves to the middle of the endless list, and schedules
 * startMarqueeRunnable. That runnable records the current position and posts a handler message.
 * Each message runs marquee(), which smooth-scrolls one item forward and, while marqueeStop is
 * false, posts itself again after interval ms. stopMarquee, touches, manual steps and window
 * detach break the loop, and startMarqueeDelay restarts it later. Options and the click listener
 * must be set before setMarqueeAdapter, because only that call copies offset, speed, mode and the
 * listener into the layout manager and adapter.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MarqueeRecyclerView extends RecyclerView {

    private static final String TAG = "MarqueeRecyclerView";
    /**
     * Message code for marquee steps. handleMessage ignores it, but stopMarquee removes pending
     * messages by it.
     */
    private static int MARQUEE_FLAG = 10086;
    private MarqueeLinearLayoutManager layoutManager;
    /**
     * Only mode 1 advances in marquee() and auto-starts from setMarqueeAdapter, the manual steps
     * and touch.
     */
    private int mode = 1;
    /**
     * True whenever no loop is running. marquee() posts the next step only while this is false.
     */
    private boolean marqueeStop = true;
    /**
     * Target of the last step. It is seeded from getCurrentPosition and grows by one per step.
     */
    private int scrollPosition = 0;
    private long interval = 1000L;
    private long marqueeStartDelay = 1000L;
    private float marqueeSpeed = 25.0F;
    private long marqueeStopToStartDelay = 2000L;
    /**
     * The marquee starts only when the data size is strictly greater than this, so the default of
     * 0 blocks empty data alone.
     */
    private int marqueeMinCount = 0;
    private boolean isTouchToScrollSupport = false;
    private int offset = 0;
    private MarqueeAdapter.onMarqueeItemClickListener clickListener;
    private MarqueeOptions marqueeOptions = null;
    /**
     * Read once in setMarqueeAdapter. Later changes to the adapter's list do not update it.
     */
    private int marqueeDataSize = 0;
    /**
     * Lets onDetachedFromWindow tell that a delayed start was still waiting.
     */
    private boolean marqueeStartPending = false;
    private boolean marqueeResumeOnAttach = false;
    /**
     * Every message runs one step, whatever its code.
     */
    Handler marqueeHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            marquee();
        }
    };

    Runnable startMarqueeRunnable = new Runnable() {
        @Override
        public void run() {
            startMarqueeAuto();
        }
    };

    MarqueeAdapter marqueeAdapter;

    public MarqueeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    private void marquee() {
        if (mode == 1) {
            // The step uses the stored scrollPosition rather than the visible position, so each
            // message moves the target on by exactly one.
            scrollPosition++;
            smoothScrollToPosition(scrollPosition);
        }
        if (!marqueeStop) {
            marqueeHandler.sendEmptyMessageDelayed(MARQUEE_FLAG, interval);
        }
    }

    /**
     * Requires non-empty data, which setMarqueeAdapter checks, and an existing layoutManager. With
     * 4 items: 1073741823 % 4 = 3, so index = 1073741820. That lands on item 0 with about a
     * billion positions on either side.
     */
    private void resetMarqueePosition(MarqueeAdapter marqueeAdapter) {
        // jump to the middle of the endless list, aligned to the first data item
        int index = (Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % marqueeAdapter.getMarqueeAdapterData().size());
        // The aligned item starts offset pixels from the start edge.
        layoutManager.scrollToPositionWithOffset(index, offset);
    }

    private void setMarqueeLayoutManager() {
        // Always horizontal and not reversed. It is rebuilt on each setMarqueeAdapter call with
        // the offset and speed current at that moment.
        layoutManager = new MarqueeLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setMarqueeOffset(offset);
        layoutManager.setMarqueeSpeed(marqueeSpeed);
        setLayoutManager(layoutManager);
    }

    private void startMarqueeAuto() {
        // Clears any earlier chain so that only one message loop runs.
        stopMarquee();
        marqueeStop = false;
        // The loop restarts from what is visible, so a drag or manual step is not undone.
        scrollPosition = getCurrentPosition();
        marqueeHandler.sendEmptyMessage(MARQUEE_FLAG);
    }

    private void startMarqueeDelay(long delay) {
        // For example, 3 items with a minimum count of 3 never scroll.
        if (marqueeDataSize <= marqueeMinCount) {
            return;
        }
        // Removing the earlier runnable first means repeated calls push the start back instead of
        // stacking several starts.
        marqueeHandler.removeCallbacks(startMarqueeRunnable);
        marqueeHandler.postDelayed(startMarqueeRunnable, delay);
        marqueeStartPending = true;
    }

    public int getCurrentPosition() {
        // A positive offset leaves the previous item showing at the start edge, so the first
        // visible position is one before the aligned item.
        if (offset > 0) {
            return layoutManager.findFirstVisibleItemPosition() + 1;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getMarqueeMode() {
        return mode;
    }

    public void marqueeBackward() {
        stopMarquee();
        int position = getCurrentPosition();
        position--;
        // Position 0 is excluded as well as anything past the count, which in the endless list is
        // Integer.MAX_VALUE.
        if (position > 0 && position < getAdapter().getItemCount()) {
            smoothScrollToPosition(position);
        }
        if (mode == 1) {
            startMarqueeDelay(marqueeStopToStartDelay);
        }
    }

    public void marqueeForward() {
        stopMarquee();
        int position = getCurrentPosition();
        position++;
        if (position > 0 && position < getAdapter().getItemCount()) {
            smoothScrollToPosition(position);
        }
        if (mode == 1) {
            startMarqueeDelay(marqueeStopToStartDelay);
        }
    }

    /**
     * Returns false only when the first visible position equals scrollPosition and is nonzero.
     * Before layout, the position is -1, which also returns true.
     */
    public boolean needRefreshPositon() {
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        if (currentPosition == 0) {
            return true;
        }
        if (currentPosition == scrollPosition) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Without touch support the view neither intercepts nor consumes touches, so drags never
        // scroll it.
        if (!isTouchToScrollSupport) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isTouchToScrollSupport) {
            return false;
        }
        int action = e.getAction();
        // Down and move pause the loop, and up or cancel schedules a restart after
        // marqueeStopToStartDelay.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stopMarquee();
                break;
            case MotionEvent.ACTION_MOVE:
                stopMarquee();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startMarqueeDelay(marqueeStopToStartDelay);
                break;
        }
        return super.onTouchEvent(e);
    }

    public void setMarqueeAdapter(MarqueeAdapter adapter) {
        if (marqueeOptions == null) {
            // Builder defaults fill the fields before the layout manager reads offset and speed.
            marqueeOptions = new MarqueeOptions.Builder().build();
            setMarqueeOptions(marqueeOptions);
        }
        setMarqueeLayoutManager();
        marqueeAdapter = adapter;
        marqueeAdapter.setMarqueeMode(mode);
        // The adapter receives whatever listener is set now. A listener set after this call never
        // reaches it.
        if (clickListener == null) {
            ExceptionUtils.throwErrorWarning("setOnMarqueeItemClickListener should called before setMarqueeAdapter,if you don't need this listener,ignore this warning!");
        }
        marqueeAdapter.setOnItemClickListener(clickListener);
        setAdapter(marqueeAdapter);
        if (adapter.getMarqueeAdapterData() != null) {
            marqueeDataSize = adapter.getMarqueeAdapterData().size();
        }
        if (mode == 1) {
            // Moving to the middle needs data for the modulo in resetMarqueePosition. The start is
            // scheduled anyway, and startMarqueeDelay drops it when the size is at or below the
            // minimum.
            if (marqueeDataSize > 0 && needRefreshPositon()) {
                resetMarqueePosition(adapter);
            }
            startMarqueeDelay(marqueeStartDelay);
        }
    }

    public void setMarqueeOptions(MarqueeOptions options) {
        marqueeOptions = options;
        if (marqueeOptions == null) {
            return;
        }
        // These values are only stored here. Offset, speed and mode reach the layout manager and
        // adapter at the next setMarqueeAdapter, while interval and the delays are read each time
        // they are used.
        interval = marqueeOptions.getMarqueeInterval();
        offset = marqueeOptions.getScrollOffset();
        marqueeStartDelay = marqueeOptions.getMarqueeStartDelay();
        marqueeSpeed = marqueeOptions.getMarqueeSpeed();
        isTouchToScrollSupport = marqueeOptions.isTouchToScrollSupport();
        marqueeStopToStartDelay = marqueeOptions.getMarqueeStopToStartDelay();
        mode = marqueeOptions.getMarqueeMode();
        marqueeMinCount = marqueeOptions.getMarqueeMinCount();
    }

    public void setOnMarqueeItemClickListener(MarqueeAdapter.onMarqueeItemClickListener listener) {
        this.clickListener = listener;
    }

    public void startMarquee() {
        if (marqueeDataSize <= marqueeMinCount) {
            return;
        }
        // Mode is not checked here, so outside mode 1 the steps keep posting without scrolling.
        startMarqueeDelay(marqueeStartDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A loop that a detach stopped starts again once the view is back in a window.
        if (marqueeResumeOnAttach) {
            marqueeResumeOnAttach = false;
            startMarqueeDelay(marqueeStartDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This is recorded before stopMarquee clears both flags.
        marqueeResumeOnAttach = !marqueeStop || marqueeStartPending;
        stopMarquee();
        super.onDetachedFromWindow();
    }

    public void stopMarquee() {
        // The flag stops a running step from rescheduling, and an already posted delayed start is
        // cancelled.
        marqueeStop = true;
        marqueeHandler.removeCallbacks(startMarqueeRunnable);
        marqueeStartPending = false;
        if (marqueeHandler.hasMessages(MARQUEE_FLAG)) {
            marqueeHandler.removeMessages(MARQUEE_FLAG);
        }
    }
}

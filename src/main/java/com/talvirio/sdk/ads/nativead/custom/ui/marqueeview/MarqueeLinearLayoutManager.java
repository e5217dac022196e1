/*
 * A LinearLayoutManager whose smooth scrolls go through a MarqueeLinearSmoothScroller that carries
 * this manager's offset and speed. Each smoothScrollToPosition call builds a new scroller, so
 * values set through the setters apply from the next scroll on.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MarqueeLinearLayoutManager extends LinearLayoutManager {
    private int offset = 0;
    private float speed = 25.0F;

    public MarqueeLinearLayoutManager(Context context) {
        super(context);
    }

    public MarqueeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MarqueeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMarqueeOffset(int offset) {
        this.offset = offset;
    }

    public void setMarqueeSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The anonymous subclass reads speed when the scroller asks for it, not when the scroller
        // is created.
        MarqueeLinearSmoothScroller linearSmoothScroller = new MarqueeLinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float getSpeed() {
                return speed;
            }
        };
        // The offset shifts where the target stops, through calculateDtToFit.
        linearSmoothScroller.setScrollOffset(offset);
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}

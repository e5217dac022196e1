/*
 * Smooth scroller that aligns the target's start edge to the box start plus a fixed offset, and
 * takes its pace from the subclass's getSpeed.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public abstract class MarqueeLinearSmoothScroller extends LinearSmoothScroller {

    private int offset = 0;

    public abstract float getSpeed();

    public MarqueeLinearSmoothScroller(Context context) {
        super(context);
    }

    public void setScrollOffset(int distance) {
        this.offset = distance;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // snapPreference and viewEnd are ignored. For example, a view at 120 with the box at 0 and
        // an offset of 10 gives 0 - 120 + 10 = -110.
        return boxStart - viewStart + offset;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // The result is milliseconds per pixel, so a larger speed scrolls more slowly. Speed 25 at
        // 400 dpi gives 0.0625 ms per pixel.
        return getSpeed() / displayMetrics.densityDpi;
    }

}

/*
 * Immutable snapshot of eight marquee settings. Builder starts from fixed defaults, and each
 * setter overwrites one value and returns the builder for chaining. build copies all eight into a
 * new instance through the private constructor, so later builder changes never reach an instance
 * already built. Options a caller never sets take the Builder defaults. Nothing checks the values:
 * zero or negative numbers pass through unchanged.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

/**
 * The settings of a MarqueeRecyclerView, made through Builder. Options not set keep the view's own
 * defaults.
 */
public class MarqueeOptions {

    private long marqueeInterval;
    private int scrollOffset;
    private long marqueeStartDelay;
    private float marqueeSpeed;
    /**
     * Off unless setTouchToScrollSupport(true) was called.
     */
    private boolean touchToScrollSupport;
    private long marqueeStopToStartDelay;
    private int marqueeMode;
    private int marqueeMinCount;

    /**
     * Only Builder.build reaches this constructor, so every instance has all eight values.
     */
    private MarqueeOptions(Builder builder) {
        this.marqueeInterval = builder.marqueeInterval;
        this.scrollOffset = builder.scrollOffset;
        this.marqueeStartDelay = builder.marqueeStartDelay;
        this.marqueeSpeed = builder.marqueeSpeed;
        this.touchToScrollSupport = builder.touchToScrollSupport;
        this.marqueeStopToStartDelay = builder.marqueeStopToStartDelay;
        this.marqueeMode = builder.marqueeMode;
        this.marqueeMinCount = builder.marqueeMinCount;
    }

    public long getMarqueeInterval() {
        return marqueeInterval;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public long getMarqueeStartDelay() {
        return marqueeStartDelay;
    }

    public float getMarqueeSpeed() {
        return marqueeSpeed;
    }

    public boolean isTouchToScrollSupport() {
        return touchToScrollSupport;
    }

    public long getMarqueeStopToStartDelay() {
        return marqueeStopToStartDelay;
    }

    public int getMarqueeMode() {
        return marqueeMode;
    }

    public int getMarqueeMinCount() {
        return marqueeMinCount;
    }

    /**
     * One builder can build several instances, and each build copies the builder's values at that
     * moment.
     */
    public static class Builder {
        /**
         * Values used when a setter isn't called: interval 1000, offset 0, start delay 1000, speed
         * 25.0, touch scrolling off, stop-to-start delay 2000, mode 1, minimum count 0.
         */
        private long marqueeInterval = 1000L;
        private int scrollOffset = 0;
        private long marqueeStartDelay = 1000L;
        private float marqueeSpeed = 25.0F;
        private boolean touchToScrollSupport = false;
        private long marqueeStopToStartDelay = 2000L;
        private int marqueeMode = 1;
        private int marqueeMinCount = 0;

        /**
         * Calls chain, so new Builder().setMarqueeSpeed(40F).setMarqueeMode(2).build() keeps the
         * other six defaults.
         */
        public Builder setMarqueeInterval(long marqueeInterval) {
            this.marqueeInterval = marqueeInterval;
            return this;
        }

        public Builder setScrollOffset(int scrollOffset) {
            this.scrollOffset = scrollOffset;
            return this;
        }

        public Builder setMarqueeStartDelay(long marqueeStartDelay) {
            this.marqueeStartDelay = marqueeStartDelay;
            return this;
        }

        public Builder setMarqueeSpeed(float marqueeSpeed) {
            this.marqueeSpeed = marqueeSpeed;
            return this;
        }

        public Builder setTouchToScrollSupport(boolean touchToScrollSupport) {
            this.touchToScrollSupport = touchToScrollSupport;
            return this;
        }

        public Builder setMarqueeStopToStartDelay(long marqueeStopToStartDelay) {
            this.marqueeStopToStartDelay = marqueeStopToStartDelay;
            return this;
        }

        public Builder setMarqueeMode(int marqueeMode) {
            this.marqueeMode = marqueeMode;
            return this;
        }

        public Builder setMarqueeMinCount(int marqueeMinCount) {
            this.marqueeMinCount = marqueeMinCount;
            return this;
        }

        /**
         * build doesn't reset the builder, so values set before it carry into the next build.
         */
        public MarqueeOptions build() {
            return new MarqueeOptions(this);
        }
    }
}

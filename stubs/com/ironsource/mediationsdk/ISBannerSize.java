// Plain stand-in for the IronSource SDK (ad services are not rebuilt here).
package com.ironsource.mediationsdk;

/**
 * A banner size in dp. SMART has no fixed size (0 x 0): it fits the space it is given.
 */
public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    public static final ISBannerSize SMART = new ISBannerSize(0, 0);

    final int width;
    final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

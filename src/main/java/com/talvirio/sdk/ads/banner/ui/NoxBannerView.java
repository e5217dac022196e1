/*
 * A RelativeLayout with only the Context constructor, so it can't be inflated from XML.
 */
package com.talvirio.sdk.ads.banner.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Container into which an adapter places its banner view.
 */
public class NoxBannerView extends RelativeLayout {

    public NoxBannerView(Context context) {
        super(context);
    }
}

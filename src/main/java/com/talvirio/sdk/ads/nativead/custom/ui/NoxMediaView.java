/*
 * FrameLayout that fillNoxMediaView fills; it has only the Context constructor.
 */
package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container of a native ad's media content.
 */
public class NoxMediaView extends FrameLayout {

    public NoxMediaView(Context context) {
        super(context);
    }
}

/*
 * FrameLayout passed to showNativeAd; its only constructor takes a Context, so it is built in
 * code.
 */
package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container of a native ad template.
 */
public class NoxNativeView extends FrameLayout {

    public NoxNativeView(Context context) {
        super(context);
    }
}

/*
 * Holds one marquee row and caches its child views by id in a SparseArray, so repeated binds skip
 * findViewById. setText and setImage return the holder so that calls can be chained inside
 * onBindMarqueeViewHolder.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.utils.c;

public class MarqueeViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private Context context;

    public MarqueeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    public <T extends View> T getView(int viewId) {
        // The unchecked cast means the caller's expected type must match the real view, or a
        // ClassCastException is thrown where the result is assigned.
        T resultView = (T) views.get(viewId);
        if (resultView == null) {
            resultView = itemView.findViewById(viewId);
            // A missing id stores null, which the next call treats as a miss and looks up again.
            views.put(viewId, resultView);
        }
        return resultView;
    }

    public MarqueeViewHolder setImage(int viewId, String url) {
        ImageView imageView = getView(viewId);
        c.a(context).a(url).a(imageView);
        return this;
    }

    public MarqueeViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        // An id with no matching view is skipped rather than failing.
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }
}

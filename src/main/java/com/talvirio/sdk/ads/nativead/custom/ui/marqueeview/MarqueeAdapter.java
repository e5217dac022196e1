/*
 * Feeds a RecyclerView marquee. getItemCount reports either the real size or Integer.MAX_VALUE,
 * and onBindViewHolder folds any adapter position back onto the data with a modulo before the
 * subclass binds it. Each bound row gets a click handler that reports the folded item and index to
 * the listener held here. Rows are inflated from the subclass's layout with the context given at
 * construction.
 */
package com.talvirio.sdk.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the item layout and bind each item. Mode 0 shows each item once; any other
 * mode reports Integer.MAX_VALUE items, unless the data is empty, so the list can scroll without
 * end.
 */
public abstract class MarqueeAdapter<T> extends RecyclerView.Adapter<MarqueeViewHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, so later changes to that
     * list show up here.
     */
    List<T> list = new ArrayList<>();
    private Context context;
    /**
     * MarqueeRecyclerView.setMarqueeAdapter overwrites this default with the view's own mode.
     */
    private int marqueeMode = 1;
    private onMarqueeItemClickListener<T> clickListener;

    public MarqueeAdapter(Context context, List<T> list) {
        this.list = list;
        this.context = context;
    }

    public int getItemCount() {
        // mode 0 shows the data once, otherwise the list repeats endlessly; empty data shows none
        if (marqueeMode == 0 || list.isEmpty()) {
            return list.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<T> getMarqueeAdapterData() {
        return list;

    }

    public abstract int getMarqueeItemLayout();

    public abstract void onBindMarqueeViewHolder(@NonNull MarqueeViewHolder holder, int position);

    @Override
    public void onBindViewHolder(@NonNull MarqueeViewHolder holder, int position) {
        // list.size() is nonzero here because getItemCount returns 0 for empty data, so nothing is
        // bound. With 3 items, position 7 maps to 7 % 3 = 1.
        int realPosition = position % list.size();
        // A new listener is set on every bind so a recycled view reports its current item.
        // clickListener is read at click time, so a listener set later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    return;
                }
                clickListener.onItemClick(list.get(realPosition), realPosition);
            }
        });
        onBindMarqueeViewHolder(holder, realPosition);
    }

    @NonNull
    @Override
    public MarqueeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = getMarqueeItemLayout();
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new MarqueeViewHolder(context, view);
    }

    public void setMarqueeMode(int marqueeMode) {
        this.marqueeMode = marqueeMode;
    }

    public void setOnItemClickListener(onMarqueeItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public interface onMarqueeItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}

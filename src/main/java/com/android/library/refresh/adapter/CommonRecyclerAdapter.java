/*
 * Lets a list screen supply only the item binding: the adapter inflates item views into
 * ViewHolder, attaches the optional click and long-click listeners and calls convert for each
 * item. With MultiTypeSupport, the layout id chosen for each item is also its view type, so
 * onCreateViewHolder can inflate it directly.
 */
package com.android.library.refresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of T: one item layout (or one per item through
 * MultiTypeSupport), bound by convert(). A null list shows no items.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData;
    private int mLayoutId;
    private MultiTypeSupport<T> mMultiTypeSupport;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mLongClickListener;

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    /**
     * The layout of each item is multiTypeSupport.getLayoutId(item, position).
     */
    public CommonRecyclerAdapter(Context context, List<T> data, MultiTypeSupport<T> multiTypeSupport) {
        // The -1 layout is never inflated, since mMultiTypeSupport is set right after and
        // onCreateViewHolder then uses the view type.
        this(context, data, -1);
        this.mMultiTypeSupport = multiTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiTypeSupport != null) {
            // Returning the layout id as the view type means items with the same layout share
            // recycled holders.
            return mMultiTypeSupport.getLayoutId(mData.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a single layout, every item has the default type and mLayoutId is inflated for all
        // of them.
        int layoutId = mMultiTypeSupport != null ? viewType : mLayoutId;
        View itemView = mInflater.inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mItemClickListener != null) {
            // The lambdas capture the position given to this bind; listeners reach only items
            // bound after they were registered.
            holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(position));
        }
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> mLongClickListener.onLongClick(position));
        }
        convert(holder, mData.get(position), position);
    }

    /**
     * Binds item, found at position, to holder.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding and type lookups are never asked for one of its
        // items.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Shows list (null shows nothing) and redraws all items.
     */
    public void setList(List<T> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }
}

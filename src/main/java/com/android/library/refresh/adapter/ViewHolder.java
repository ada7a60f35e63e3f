/*
 * Wraps one item view and caches its children by id so that repeated binds skip findViewById; each
 * chainable setter fetches its view through getView and changes it.
 */
package com.android.library.refresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Item holder for CommonRecyclerAdapter. Child views are looked up once by id and cached; the
 * setters return this so calls can be chained.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public ViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A cached null counts as a miss, so an id that is not in the layout is looked up again
        // every time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the view, or the assignment throws
        // ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView in this item's layout.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public ViewHolder setViewVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resourceId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resourceId);
        return this;
    }

    /**
     * Sets the click listener of the whole item.
     */
    public ViewHolder setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }
}

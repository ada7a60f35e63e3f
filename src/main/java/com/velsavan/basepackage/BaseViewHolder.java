/*
 * Keeps the inflated row view and the adapter's Context together, so subclass binding code can
 * reach both from the holder.
 */
package com.velsavan.basepackage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected View mItemView;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.mItemView = itemView;
        this.mContext = context;
    }

}

/*
 * A plain RecyclerView holder that wraps an inflated item view.
 */
package com.velsavan.recylerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Adapts a list of string-keyed maps, plus an optional section list, to a RecyclerView. Subclasses
 * give the layout resource for each view type and fill each row by position. Every row is inflated
 * into a BaseViewHolder that carries the adapter's Context. Either setter replaces its list and
 * redraws every row.
 */
package com.velsavan.basepackage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    protected Context mContext;
    protected List<Map<String, Object>> mListMap;
    protected List<Map<String, Object>> mListSection;
    public void setmListMap(List<Map<String, Object>> mListMap) {
        this.mListMap = mListMap;
        notifyDataSetChanged();
    }

    public void setListSection(List<Map<String, Object>> mListSection) {
        this.mListSection = mListSection;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Passing false inflates with the parent's layout params but leaves attaching the view
            // to RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(getResourceLayoutId(viewType), parent, false);
            return new BaseViewHolder(view, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            setRecyclerViewValue(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A non-empty section list adds just one row, whatever its size: 3 sections and 5 maps
        // give 6 rows.
        if (mListSection != null && mListSection.size() != 0) {
            count++;
        }
        if (mListMap != null) {
            count += mListMap.size();
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        // Override me in your subclass.
    }

    /**
     * Called for each position below getItemCount(). Exceptions it throws are caught and printed
     * by onBindViewHolder.
     */
    protected abstract void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position);

    protected abstract int getResourceLayoutId(int viewType);
}

/*
 * Adapter for the personal-center list: position 0 is wrapped in PersonCenterHolder and every
 * later position in PersonCenterBottomHolder, each bound with the mListMap entry at the same
 * adapter position. Both view types inflate the same layout resource, so they differ only in the
 * holder class that binds them. Binding errors are logged through Tools.
 */
package com.obdetec.mrd.adapters.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.viewholders.home.PersonCenterBottomHolder;
import com.obdetec.mrd.viewholders.home.PersonCenterHolder;
import com.velsavan.basepackage.BaseRecyclerViewAdapter;

import java.util.Map;

/**
* 类的描述：我的主页adapter
**/
public class PersonCenterRecyclerAdapter extends BaseRecyclerViewAdapter {

    public PersonCenterRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Type codes returned by getItemViewType and tested by onCreateViewHolder and
     * getResourceLayoutId.
     */
    private final int HEAD_VIEW = 0;
    private final int NORMAL = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the base holder's itemView is kept and rewrapped per view type; the base holder
        // itself is returned only for a type outside the two codes.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == HEAD_VIEW) {
            return new PersonCenterHolder(holder.itemView, mContext);
        } else if (viewType == NORMAL) {
            return new PersonCenterBottomHolder(holder.itemView, mContext);
        }
        return holder;
    }


    @Override
    protected void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof PersonCenterHolder) {
                // No offset is applied: the header reads mListMap index 0 and row 1 reads index 1,
                // so the header's map sits first in the list.
                Map<String, Object> valueMap = mListMap.get(position);
                ((PersonCenterHolder) holder).setDataHolder(valueMap);
            } else if (holder instanceof PersonCenterBottomHolder) {
                Map<String, Object> valueMap = mListMap.get(position);
                ((PersonCenterBottomHolder) holder).setDataHolder(valueMap);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_VIEW;
        }
        return NORMAL;
    }

    @Override
    protected int getResourceLayoutId(int viewType) {
        if (viewType == HEAD_VIEW) {
            return R.layout.fragment_person_center_item;
        }
        return R.layout.fragment_person_center_item;
    }
}

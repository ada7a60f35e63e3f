/*
 * A multi-type adapter that hands layout and binding to registered delegates. getItemViewType asks
 * each delegate in order and uses the index of the first match as the view type.
 * onCreateViewHolder and convert use that same index to find the delegate again. All delegates
 * must be added before items are shown, and every item must match one of them.
 */
package com.velsavan.recylerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velsavan.recylerview.base.ItemViewDelegate;
import com.velsavan.recylerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型 RecyclerView 适配器：每种条目由一个 ItemViewDelegate 描述，
 * 条目类型为第一个 isForViewType 返回 true 的 delegate 的序号（按加入顺序）。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(mDatas.get(position), position)) {
                return i;
            }
        }
        // An item that no delegate accepts is treated as a setup error instead of being hidden
        // silently.
        throw new IllegalArgumentException("No ItemViewDelegate added for item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mDelegates.get(viewType).getItemViewLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    /**
     * 绑定数据，默认交给该条目类型的 delegate
     */
    public void convert(ViewHolder holder, T t) {
        int position = holder.getAdapterPosition();
        // The position passed on is the holder's adapter position. After pending changes, it can
        // differ from the position being bound.
        mDelegates.get(holder.getItemViewType()).convert(holder, t, position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}

/*
 * Base list adapter that owns the record list, the count and the view-recycling steps, leaving
 * subclasses to supply the holder, the layout and the binding. getView calls getmViewHolder,
 * getmLayoutId and initView only for a newly inflated row, then initData and initEvent on every
 * bind.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public abstract class MrdAdapter extends BaseAdapter {
    public Context                     mContext;
    /**
     * The holder of the row bound last; each row's own holder is stored as its view tag.
     */
    public Object                      mViewHolder;
    public List<Map<String, Object>>   mList;
    public int                         mLayoutId;

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public MrdAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object      getItem(int i) { return null; }

    @Override
    public long        getItemId(int i) { return 0; }

    @Override
    public int         getCount() { return mList != null ? mList.size() : 0; }

    public abstract Object    getmViewHolder();
    public abstract int       getmLayoutId();
    public abstract void      initView(Object viewHolder, View view);
    public abstract void      initData(Object viewHolder, Map<String, Object> map);
    public abstract void      initEvent(Object viewHolder, int position);


    /**
     * Subclasses' initData must set every view, since a recycled row still shows its previous
     * record; the layout is inflated without a parent.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            mViewHolder = getmViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(getmLayoutId(), null);
            convertView.setTag(mViewHolder);
            initView(mViewHolder,convertView);
        } else {
            mViewHolder = convertView.getTag();
        }

        Map<String,Object> map = mList.get(position);
        initData(mViewHolder,map);
        initEvent(mViewHolder,position);
        return convertView;
    }
}

/*
 * Lists user benefit entries, each shown by a UserEquityView filled from one map of the list.
 * setmList swaps the data and refreshes the view. getView inflates adapter_user_equity_view only
 * for rows that have no recycled view, keeps the UserEquityView in a holder stored as the tag, and
 * passes the row's map to updateEquityView on every bind.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrono.mrd.R;
import com.obdetec.mrd.widgets.UserEquityView;

import java.util.List;
import java.util.Map;

/**
 * 用户权益 列表
 */

public class UserEquityAdapter extends BaseAdapter
{
    private Context mContext;
    private List<Map<String,Object>> mList;
    private ViewHolder mViewHolder;

    public void setmList(List<Map<String, Object>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public UserEquityAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no row is requested until setmList supplies data.
        return (mList!=null)?mList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        // A holder is created and tagged only for newly inflated rows. Recycled rows read it back
        // from the tag.
        if (convertView==null)
        {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_equity_view, null);
            convertView.setTag(mViewHolder);
            initView(convertView,mViewHolder);
        }else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initData(mViewHolder,mList.get(position));
        initEvent(mViewHolder);

        return convertView;
    }

    private void initView(View view, ViewHolder vh)
    {
        vh.m_userEquityView = (UserEquityView) view.findViewById(R.id.id_userEquityView);
    }

    private void initData(ViewHolder vh, Map<String, Object> map)
    {
        vh.m_userEquityView.updateEquityView(map);
    }

    private void initEvent(ViewHolder vh)
    {}

    private class ViewHolder
    {
        private UserEquityView m_userEquityView;
    }
}

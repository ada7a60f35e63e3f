/*
 * Binds message records to rows of message text under a date line, caching each row's views in a
 * ViewHolder. The title view is hidden once when a row is inflated. initData shows the row's day
 * formatted as yyyy-MM-dd unless it equals mCurrentDate, in which case the date line is hidden.
 */
package com.obdetec.mrd.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/**
 * 通知、 病毒分享圈
 */
public class MessageDetailAdapter extends BaseAdapter {
    private Context                     mContext;
    private ViewHolder                  mViewHolder;
    private List<Map<String, Object>>   mList;
    /**
     * Day string compared with each row's formatted day; while it is null or empty every row shows
     * its date.
     */
    private String                      mCurrentDate;
    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public MessageDetailAdapter(Context context) {
        this.mContext = context;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_detail_view, null);
            convertView.setTag(mViewHolder);

            initView(convertView, mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = mList.get(position);
        initData(mViewHolder, map);
        initEvent(mViewHolder);
        return convertView;
    }

    private void initView(View view, ViewHolder holder) {
        holder.m_timeView  = (TextView) view.findViewById(R.id.id_timeView);
        holder.m_titleView = (TextView) view.findViewById(R.id.id_titleView);
        holder.m_msgIntroView = (TextView) view.findViewById(R.id.id_msgIntroView);
        // Hidden at inflation, so recycled rows keep it hidden and initData never touches it.
        holder.m_titleView.setVisibility(View.GONE);

    }

    private void initData(ViewHolder holder, Map<String, Object> map) {
        String msg     = Tools.getInstance().getString(map.get("msg"));
        int timeValue  = Tools.getInstance().getInt(map.get("create_time"));
        // create_time is in seconds; the 1000L literal gives long millisecond arithmetic, e.g.
        // 86400 becomes 86400000 ms, and only the day part is kept in the text.
        String timeStr = Util.getFormatDate("yyyy-MM-dd", timeValue * 1000L);

        holder.m_msgIntroView.setText(msg);
        // Both branches set the visibility, since a recycled row may arrive with its date line
        // hidden or shown.
        if(!TextUtils.isEmpty(mCurrentDate) && mCurrentDate.equals(timeStr)) {
            holder.m_timeView.setVisibility(View.GONE);
        } else {
            holder.m_timeView.setText(timeStr);
            holder.m_timeView.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent(ViewHolder holder) {

    }

    private class ViewHolder {
        private TextView  m_timeView;//时间
        private TextView  m_titleView;//标题
        private TextView  m_msgIntroView;//信息
    }
}

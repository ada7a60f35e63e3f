/*
 * Binds invite-income records, each a map keyed by server field names, to rows showing the invited
 * user's avatar and nickname, the amount earned and when it was updated. getView reuses a recycled
 * row's ViewHolder from the view tag or inflates and caches a new one, then initData fills it from
 * the map at that position.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 邀请收益
 */
public class InviteIncomeAdapter extends BaseAdapter {
    private Context                 mContext;
    private ViewHolder              mViewHolder;
    private List<Map<String,Object>>mList;
    /**
     * Replaces the list and redraws; null makes getCount return 0.
     */
    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public InviteIncomeAdapter(Context context) {
        this.mContext = context;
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
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only newly inflated rows run findViewById; recycled rows take their holder back from the
        // tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_invite_income_view, null);
            view.setTag(mViewHolder);
            initView(view,mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = mList.get(i);
        initData(mViewHolder,map);
        initEvent(mViewHolder);
        return view;
    }

    private void initView(View view,ViewHolder holder) {
        holder.m_userHeadImg   = (CircleImageView) view.findViewById(R.id.id_userHeadImg);
        holder.m_userNameView  = (TextView)view.findViewById(R.id.id_userNameView);
        holder.m_userTypeImg   = (ImageView) view.findViewById(R.id.id_userTypeImg);
        holder.m_inviteMoneyView = (TextView) view.findViewById(R.id.id_inviteMoneyView);
        holder.m_inviteTimeView = (TextView) view.findViewById(R.id.id_inviteTimeView);
    }

    /**
     * Any exception while reading or setting values is printed, and views not yet written keep the
     * previous row's content.
     */
    private void initData(ViewHolder holder,Map<String, Object> map) {
        try {
            String userImg     = Tools.getInstance().getString(map.get("avatar"));
            String userName    = Tools.getInstance().getString(map.get("nickname"));
            // Both values are read through getInt and widened to long; updated_at is in seconds
            // and is scaled to milliseconds below, e.g. 90 becomes 90000 ms.
            long   moneyValue = Tools.getInstance().getInt(map.get("money"));
            long   timeValue  = Tools.getInstance().getInt(map.get("updated_at"));
            Tools.getInstance().getInt(map.get("gradeid"));

            String moneyText  = Tools.getInstance().getString(moneyValue);
            String timeText   = Util.getFormatDate("yyyy-MM-dd HH:mm:ss", timeValue * 1000L);

            holder.m_userNameView.setText(userName);

            // With a URL the avatar is loaded; without one the drawable is cleared so a recycled
            // row does not keep the previous user's picture.
            if(!TextUtils.isEmpty(userImg)) {
                Tools.getInstance().displayIntentImageView(userImg, holder.m_userHeadImg);
            } else {
                holder.m_userHeadImg.setImageDrawable(null);
            }
            holder.m_inviteMoneyView.setText(moneyText);
            holder.m_inviteTimeView.setText(timeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent(ViewHolder holder) {

    }


    /**
     * Caches one row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private CircleImageView  m_userHeadImg;//用户头像
        private TextView         m_userNameView;//用户名称
        private ImageView        m_userTypeImg;//用户类型
        private TextView         m_inviteMoneyView;//邀请获得数额
        private TextView         m_inviteTimeView; //邀请获得时间
    }
}

/*
 * Binds a list of fan records, each a string-keyed map, to list rows showing nickname, phone,
 * accumulated money, a formatted registration time and an avatar. The caller passes rows through
 * setmList, which refreshes the list. getView then inflates or recycles a row, caches its child
 * views in a holder kept as the row's tag, and fills them from the map at that position.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 类的功能描述：我的粉丝适配器
 */
public class MyFansAdapter extends BaseAdapter {

    /**
     * Null until setmList is called; getCount reports 0 for a null list, so getView is reached
     * only after a list is set.
     */
    private List<Map<String,Object>> mList;

    private Context mContext;
    /**
     * Holds only the holder of the row bound most recently, because every getView call overwrites
     * it.
     */
    private ViewHolder mViewHolder;

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public MyFansAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its holder stored as its tag; a recycled row takes the
        // holder back from its tag, so findViewById runs only on first inflation.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_myfans_view,null);
            convertView.setTag(mViewHolder);
            initView(convertView,mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initData(mViewHolder,mList.get(position));
        initEvent(mViewHolder);
        return convertView;
    }

    /**
     * 初始化View控件
     * @param view
     * @param obj
     */
    private void initView(View view, ViewHolder obj){
        obj.m_userHeadImg = (CircleImageView) view.findViewById(R.id.id_userHeadImg);
        obj.m_userNameView = (TextView) view.findViewById(R.id.id_userNameView);
        obj.m_phoneNumberView = (TextView) view.findViewById(R.id.id_phoneNumberView);
        obj.m_timeView = (TextView) view.findViewById(R.id.id_timeView);
        obj.m_moneyView = (TextView) view.findViewById(R.id.id_moneyView);
    }

    /**
     * 初始化数据
     * @param obj
     * @param map
     */
    private void initData(ViewHolder obj, Map<String,Object> map){
        // Any exception, such as one from a null map, is printed, and the row keeps whatever texts
        // and image it had from its previous binding.
        try {
            String nickname = Tools.getInstance().getString(map.get("nickname"));
            String avatar = Tools.getInstance().getString(map.get("avatar"));
            String phone = Tools.getInstance().getString(map.get("phone"));
            long total_money = Tools.getInstance().getInt(map.get("total_money"));
            long regtime = Tools.getInstance().getInt(map.get("regtime"));

            String totalMoney = Tools.getInstance().getString(total_money);
            // The registration value is multiplied by 1000 before formatting, so a stored
            // 1500000000 reaches the formatter as 1500000000000.
            String time = Util.getFormatDate("yyyy-MM-dd HH:mm:ss",regtime * 1000L);

            obj.m_userNameView.setText(nickname);
            obj.m_phoneNumberView.setText(phone);
            obj.m_moneyView.setText(totalMoney);
            obj.m_timeView.setText(time);

            // A non-empty avatar string is loaded through Utils.glideLoadImg with the default
            // picture as fallback resource. An empty string sets the default picture directly,
            // which also replaces a recycled row's old avatar.
            if(!TextUtils.isEmpty(avatar)){
                Utils.glideLoadImg(mContext,0,avatar,obj.m_userHeadImg,R.mipmap.defaultpic230px);
            }else{
                obj.m_userHeadImg.setImageResource(R.mipmap.defaultpic230px);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化事件
     * @param obj
     */
    private void initEvent(ViewHolder obj){}

    private class ViewHolder{
        private CircleImageView m_userHeadImg;
        private TextView m_userNameView;
        private TextView m_phoneNumberView;
        private TextView m_timeView;
        private TextView m_moneyView;
    }
}

/*
 * Lists withdrawal records, each map giving payout channel, amount, a status code with its
 * description, an optional memo and timestamps. setmList supplies the rows and refreshes the list.
 * getView inflates or recycles rows with cached views, and initData fills them, choosing icon and
 * label by channel and the text colours by status code.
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

import java.util.List;
import java.util.Map;

/**
 * 类的功能描述：提现明细
 */
public class PresentationDetailsAdapter extends BaseAdapter {
    /**
     * Null until setmList is called; getCount then returns 0, so getView does not read it.
     */
    private List<Map<String,Object>> mList;
    private Context mContext;
    /**
     * Holds only the holder of the most recently bound row; each getView overwrites it.
     */
    private ViewHolder mViewHolder;

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public PresentationDetailsAdapter(Context mContext) {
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
        // Inflation and view lookup happen once per new row; recycled rows reuse the holder from
        // their tag.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_presentation_details_view,null);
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
        obj.m_withdrawalImg = (ImageView) view.findViewById(R.id.id_withdrawalImg);
        obj.m_platformView = (TextView) view.findViewById(R.id.id_platformView);
        obj.m_withdrawalStatusView = (TextView) view.findViewById(R.id.id_withdrawalStatusView);
        obj.m_withdrawalMoneyView = (TextView) view.findViewById(R.id.id_withdrawalMoneyView);
        obj.m_withdrawalTimeView = (TextView) view.findViewById(R.id.id_withdrawalTimeView);
        obj.m_withdrawalMemoView = (TextView) view.findViewById(R.id.id_withdrawalMemoView);
    }

    /**
     * 初始化数据
     * @param obj
     * @param map
     */
    private void initData(ViewHolder obj, Map<String,Object> map){
        // An exception is printed, and fields not yet set keep their values from the row's
        // previous binding.
        try {
            int payWay = Tools.getInstance().getInt(map.get("pay_way"));
            long createdAt = Tools.getInstance().getInt(map.get("created_at"));
            long updatedAt = Tools.getInstance().getInt(map.get("updated_at"));
            int money = Tools.getInstance().getInt(map.get("money"));
            String memo = Tools.getInstance().getString(map.get("memo"));
            String status = Tools.getInstance().getString(map.get("sta"));
            String desc = Tools.getInstance().getString(map.get("sta_desc"));

            // The update time is preferred and the creation time is used only when it is zero. For
            // example, updated 0 and created 1500000000 formats 1500000000000.
            String dateTime = Util.getFormatDate("yyyy-MM-dd HH:mm:ss",updatedAt != 0 ? updatedAt * 1000L : createdAt * 1000L);
            // Only 1 selects the pay_weixin icon and wechat label; every other value falls through
            // to the pay_alipay icon and ali_pay label.
            if(payWay == 1){//微信
                obj.m_withdrawalImg.setImageResource(R.mipmap.pay_weixin);
                // The platform label is built by joining two string resources.
                obj.m_platformView.setText(mContext.getResources().getString(R.string.wechat)+ mContext.getResources().getString(R.string.cash_withdrawal));
            }else{//支付宝
                obj.m_withdrawalImg.setImageResource(R.mipmap.pay_alipay);
                obj.m_platformView.setText(mContext.getResources().getString(R.string.ali_pay)+mContext.getResources().getString(R.string.cash_withdrawal));
            }

            // A zero or negative amount displays "0"; a positive one is boxed and turned to text
            // through Tools.getString.
            String sMoney = "0";
            if(money > 0){
                sMoney = Tools.getInstance().getString(Integer.valueOf(money));
            }
            obj.m_withdrawalMoneyView.setText(sMoney);
            obj.m_withdrawalTimeView.setText(dateTime);
            // The status text comes from sta_desc, while its colour is chosen from sta below.
            obj.m_withdrawalStatusView.setText(desc);

            // An empty memo is hidden with GONE. Both branches set visibility because a recycled
            // row may have hidden it.
            if(!TextUtils.isEmpty(memo)){
                obj.m_withdrawalMemoView.setText(memo);
                obj.m_withdrawalMemoView.setVisibility(View.VISIBLE);
            }else{
                obj.m_withdrawalMemoView.setVisibility(View.GONE);
            }

            // Codes "2", "1" and "3" each give the memo and the status text the same colour,
            // compared against the string from getString. Any other code sets no colour, so a
            // recycled row keeps its previous one.
            if("2".equals(status)){
                obj.m_withdrawalMemoView.setTextColor(mContext.getResources().getColor(R.color.color_00c680));
                obj.m_withdrawalStatusView.setTextColor(mContext.getResources().getColor(R.color.color_00c680));
            }else if("1".equals(status)){
                obj.m_withdrawalMemoView.setTextColor(mContext.getResources().getColor(R.color.color_ffbd01));
                obj.m_withdrawalStatusView.setTextColor(mContext.getResources().getColor(R.color.color_ffbd01));
            }else if("3".equals(status)){
                obj.m_withdrawalMemoView.setTextColor(mContext.getResources().getColor(R.color.color_f62a58));
                obj.m_withdrawalStatusView.setTextColor(mContext.getResources().getColor(R.color.color_f62a58));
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
        private ImageView m_withdrawalImg;
        private TextView m_platformView;
        private TextView m_withdrawalStatusView;
        private TextView m_withdrawalMoneyView;
        private TextView m_withdrawalTimeView;
        private TextView m_withdrawalMemoView;
    }
}

/*
 * Displays order records, each a map with order number, goods name and image, amounts, commission,
 * status code and creation time. setType chooses between two amount layouts, and setmList supplies
 * the rows and refreshes the list. The type is read on every bind, but setType does not refresh
 * the list itself, so a change shows only on rows bound afterwards. getView inflates or recycles a
 * row, then initData fills it, maps the status code to a label and colour through showOrderStatus,
 * and wires a button that copies the order number.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/**
 * 类的功能描述：订单
 */
public class OrderRcordAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String,Object>> mList;
    /**
     * Only the holder of the most recently bound row; replaced on each getView.
     */
    private ViewHolder mViewHolder;
    /**
     * Layout selector read in initData: 1 shows the order amount in the estimate slot. Any other
     * value, including the default 0, shows the order amount in the actual slot plus the
     * commission.
     */
    private int mType;

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public OrderRcordAdapter(Context mContext) {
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
        // Views are looked up once per new row; recycled rows reuse the holder kept as their tag.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_record_view,null);
            convertView.setTag(mViewHolder);
            initView(convertView,mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initData(mViewHolder,mList.get(position));
        return convertView;
    }

    /**
     * 初始化View控件
     * @param view
     * @param obj
     */
    private void initView(View view, ViewHolder obj){
        obj.m_ordreNumber = (TextView) view.findViewById(R.id.id_ordreNumber);
        obj.m_copyButton = (Button) view.findViewById(R.id.id_copyButton);
        obj.m_delImg = (ImageView) view.findViewById(R.id.id_delImg);
        obj.m_goodsImg = (ImageView) view.findViewById(R.id.id_goodsImg);
        obj.m_goodsNameView = (TextView) view.findViewById(R.id.id_goodsNameView);
        obj.m_actualMoney = (TextView) view.findViewById(R.id.id_actualMoney);
        obj.m_estimateMoneyView = (TextView) view.findViewById(R.id.id_estimateMoneyView);
        obj.m_orderTimeView = (TextView) view.findViewById(R.id.id_orderTimeView);
        obj.m_orderStatusView = (TextView) view.findViewById(R.id.id_orderStatusView);
        obj.m_actualMoneyView = (TextView) view.findViewById(R.id.id_actualMoneyView);
        obj.m_estimateView = (TextView) view.findViewById(R.id.id_estimateView);
        obj.m_estimateSymbolView = (TextView) view.findViewById(R.id.id_estimateSymbolView);
    }

    /**
     * 初始化数据
     * @param obj
     * @param map
     */
    private void initData(ViewHolder obj, Map<String,Object> map){
        // An exception is printed and the remaining steps are skipped, so for example the status
        // label and copy listener keep those of the row's previous binding.
        try {
            String order_sn = Tools.getInstance().getString(map.get("order_sn"));
            String goods_name = Tools.getInstance().getString(map.get("goods_name"));
            String goods_img = Tools.getInstance().getString(map.get("goods_img"));
            String order_amount = Tools.getInstance().getString(map.get("order_amount"));
            float commission_user = Tools.getInstance().getFloat(map.get("commission_user"));
            int order_status = Tools.getInstance().getInt(map.get("order_status"));
            // The timestamp is read through getInt and widened to long, then multiplied by 1000
            // for formatting.
            long created_at = Tools.getInstance().getInt(map.get("created_at"));

            String data = Util.getFormatDate("yyyy-MM-dd HH:mm:ss", created_at * 1000L);
            obj.m_ordreNumber.setText(order_sn);
            // An empty image string clears the drawable first, so a recycled row does not keep the
            // previous goods picture. displayIntentImageView is still called with the empty
            // string.
            if(TextUtils.isEmpty(goods_img)){
                obj.m_goodsImg.setImageDrawable(null);
            }
            Tools.getInstance().displayIntentImageView(goods_img,obj.m_goodsImg);
            obj.m_goodsNameView.setText(goods_name);

            // Each branch sets the visibility of the amount views it uses, because a recycled row
            // may carry the other layout's state. INVISIBLE keeps the hidden views' space, while
            // the estimate symbol is removed with GONE in type 1.
            if(mType == 1){
                obj.m_actualMoneyView.setVisibility(View.INVISIBLE);
                obj.m_actualMoney.setVisibility(View.INVISIBLE);
                obj.m_estimateSymbolView.setVisibility(View.GONE);
                obj.m_estimateMoneyView.setVisibility(View.VISIBLE);
                obj.m_estimateView.setVisibility(View.VISIBLE);
                // The label is small grey HTML text followed by a yuan sign; the amount string is
                // shown as given.
                obj.m_estimateView.setText(Html.fromHtml("<font color=#666666><small>实际金额</small></font>"+"￥"));
                obj.m_estimateMoneyView.setText(order_amount);
            }else{
                obj.m_actualMoneyView.setVisibility(View.VISIBLE);
                obj.m_actualMoney.setVisibility(View.VISIBLE);
                obj.m_estimateSymbolView.setVisibility(View.VISIBLE);
                obj.m_actualMoney.setText(order_amount);
                // Commission shows only when positive, turned to text by float concatenation, so
                // 2.5f gives "2.5" and 3f gives "3.0". Zero or negative hides the three estimate
                // views with INVISIBLE, keeping the layout.
                if(commission_user >0){
                    obj.m_estimateMoneyView.setText(commission_user + "");
                    obj.m_estimateMoneyView.setVisibility(View.VISIBLE);
                    obj.m_estimateView.setVisibility(View.VISIBLE);
                    obj.m_estimateSymbolView.setVisibility(View.VISIBLE);
                }else{
                    obj.m_estimateMoneyView.setVisibility(View.INVISIBLE);
                    obj.m_estimateView.setVisibility(View.INVISIBLE);
                    obj.m_estimateSymbolView.setVisibility(View.INVISIBLE);
                }
            }
            obj.m_orderTimeView.setText(data);

            showOrderStatus(order_status,obj.m_orderStatusView);
            // The listener is replaced on every bind, and the lambda captures this row's order_sn,
            // so a tap copies the number currently shown and then shows a toast.
            obj.m_copyButton.setOnClickListener(v -> {
                Tools.getInstance().copyClipData(mContext,order_sn,true);
                Tools.getInstance().myToast(mContext,"订单号复制成功",true);
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取订单状态
     * @param orderStatus
     * @param m_orderStatus
     */
    private void showOrderStatus(int orderStatus, TextView m_orderStatus){
        // Only codes 1 to 4 change the view; any other code sets nothing, so a recycled row keeps
        // its previous label and colour.
        switch (orderStatus){
            case 1://已付款
                m_orderStatus.setText(mContext.getResources().getString(R.string.paid));
                m_orderStatus.setTextColor(mContext.getResources().getColor(R.color.color_f6c042));
                break;
            case 2://已收货
                m_orderStatus.setText(mContext.getResources().getString(R.string.received_goods));
                m_orderStatus.setTextColor(mContext.getResources().getColor(R.color.color_00c680));
                break;
            case 3://已结算
                m_orderStatus.setText(mContext.getResources().getString(R.string.settled));
                m_orderStatus.setTextColor(mContext.getResources().getColor(R.color.color_fc5732));
                break;
            case 4://已失败
                m_orderStatus.setText(mContext.getResources().getString(R.string.failure));
                m_orderStatus.setTextColor(mContext.getResources().getColor(R.color.color_999));
                break;
        }
    }

    private class ViewHolder{
        private TextView m_ordreNumber;
        private Button m_copyButton;
        private ImageView m_delImg;
        private ImageView m_goodsImg;
        private TextView m_goodsNameView;
        private TextView m_actualMoney;
        private TextView m_estimateMoneyView;
        private TextView m_orderTimeView;
        private TextView m_orderStatusView;
        private TextView m_actualMoneyView;
        private TextView m_estimateView;
        private TextView m_estimateSymbolView;
    }
}

/*
 * Binds a list of order-income records, each a map keyed by server field names, to list rows
 * showing order number, goods image and name, paid and estimated amounts, order time, buyer avatar
 * and name, status and quantity. setmList swaps in the backing list and asks the view to redraw.
 * getView reuses a recycled row's ViewHolder from its tag or builds one through initView, then
 * initData fills it from the map at that position and initEvent attaches the copy handler. The
 * copy button puts that row's order number on the clipboard through Tools.
 */
package com.obdetec.mrd.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 *@描述：商品收益详情
 */
public class GoodsIncomeAdapter extends BaseAdapter {
    /**
     * Holds the holder of the row bound last; each row's own holder lives in its view tag, so this
     * field is only a working reference inside getView.
     */
    private Context                     mContext;
    private ViewHolder                  mViewHolder;
    private List<Map<String, Object>>   mList;
    /**
     * Keeps the caller's list as given and calls notifyDataSetChanged so the view asks again for
     * getCount and rows; passing null shows an empty list.
     */
    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    public GoodsIncomeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Rows are read from mList by position inside getView and OrderClick, not through getItem.
     */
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

        // A null convertView means no recycled row is available, so a new layout is inflated and
        // its views are looked up once and cached in a ViewHolder set as the tag; recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_goods_income_view, null);
            convertView.setTag(mViewHolder);

            initView(convertView, mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind rewrites each view of the holder, because a recycled row still shows the
        // previous record until it is overwritten.
        initData(mViewHolder, mList.get(position));
        initEvent(mViewHolder, position);
        return convertView;
    }

    private void initView(View view, ViewHolder holder) {
        holder.m_ordreNumber      = (TextView) view.findViewById(R.id.id_ordreNumber);
        holder.m_copyButton       = (Button) view.findViewById(R.id.id_copyButton);
        holder.m_goodsImg         = (ImageView) view.findViewById(R.id.id_goodsImg);
        holder.m_goodsNameView    = (TextView) view.findViewById(R.id.id_goodsNameView);
        holder.m_actualMoney      = (TextView) view.findViewById(R.id.id_actualMoney);
        holder.m_estimateMoneyView = (TextView) view.findViewById(R.id.id_estimateMoneyView);
        holder.m_orderTimeView    = (TextView) view.findViewById(R.id.id_orderTimeView);
        holder.m_orderUserImg     = (CircleImageView) view.findViewById(R.id.id_orderUserImg);
        holder.m_orderNameView    = (TextView) view.findViewById(R.id.id_orderNameView);
        holder.m_orderStatusView  = (TextView) view.findViewById(R.id.id_orderStatusView);
        holder.m_goodsNumView     = (TextView) view.findViewById(R.id.id_goodsNumView);
    }

    /**
     * Reads each field through the Tools converters, builds the display strings, then writes them
     * to the holder's views; an exception part way through is printed and the views not yet
     * written keep the previous row's content.
     */
    private void initData(ViewHolder holder, Map<String, Object> map) {
        try {
            String  orderNum      = Tools.getInstance().getString(map.get("th_order_sn"));
            String  goodsName     = Tools.getInstance().getString(map.get("memo"));
            String  goodsImg      = Tools.getInstance().getString(map.get("image"));
            float   actualMoney   = Tools.getInstance().getFloat(map.get("order_amount"));
            float   estimateMoney = Tools.getInstance().getFloat(map.get("money"));
            String  orderStatus   = Tools.getInstance().getString(map.get("order_status_desc"));
            int     orderTime     = Tools.getInstance().getInt(map.get("created_at"));
            String  orderUserName = Tools.getInstance().getString(map.get("nickname"));
            String  orderUserImg  = Tools.getInstance().getString(map.get("avatar"));
            int     goodsNum      = Tools.getInstance().getInt(map.get("goods_num"));

            String  actualMoneyText   = Tools.getInstance().getString(actualMoney);
            String  estimateMoneyText = Tools.getInstance().getString(estimateMoney);
            // created_at is in seconds and is scaled to milliseconds; the 1000L literal makes the
            // product a long, since an int product overflows for any value above 2147483, e.g.
            // 3000000 * 1000L gives 3000000000 ms.
            String  orderTimeText     = Util.getFormatDate("yyyy-MM-dd HH:mm:ss",  orderTime * 1000L);

            holder.m_ordreNumber.setText(orderNum);
            holder.m_goodsNameView.setText(goodsName);
            // An empty image URL falls back to the default picture so a recycled row does not keep
            // the previous row's goods image.
            if(!TextUtils.isEmpty(goodsImg)) {
                Utils.glideLoadImg(mContext,0,goodsImg,holder.m_goodsImg,R.mipmap.defaultpic230px);
            } else {
                holder.m_goodsImg.setImageResource(R.mipmap.defaultpic230px);
            }
            holder.m_actualMoney.setText(actualMoneyText);
            holder.m_estimateMoneyView.setText(estimateMoneyText);
            holder.m_orderTimeView.setText(orderTimeText);
            holder.m_orderStatusView.setText(orderStatus);

            // Clears the avatar first when there is no URL so the previous row's avatar is not
            // left showing; displayIntentImageView is still called in both cases.
            if(TextUtils.isEmpty(orderUserImg)) {
                holder.m_orderUserImg.setImageDrawable(null);
            }
            Tools.getInstance().displayIntentImageView(orderUserImg, holder.m_orderUserImg);

            // An empty name is written as "" rather than skipped, so a recycled row loses the
            // earlier name.
            if(!TextUtils.isEmpty(orderUserName)) {
                holder.m_orderNameView.setText(orderUserName);
            } else {
                holder.m_orderNameView.setText("");
            }

            // The quantity text is only set for positive counts; zero or a missing value clears
            // it.
            if(goodsNum > 0) {
                // For example a goods_num of 3 shows as "x3".
                holder.m_goodsNumView.setText("x"+goodsNum);
            } else {
                holder.m_goodsNumView.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bind installs a fresh OrderClick for this row's position, replacing the listener a
     * recycled view carried for its earlier row.
     */
    private void initEvent(ViewHolder holder, int position) {
       holder.m_copyButton.setOnClickListener(new OrderClick(position));
    }

    private class ViewHolder {
        private TextView         m_ordreNumber;//订单编号
        private Button           m_copyButton;//复制按钮
        private ImageView        m_goodsImg;//商品图片
        private TextView         m_goodsNameView;//商品名称
        private TextView         m_actualMoney;//实际支付
        private TextView         m_estimateMoneyView;//预计收入
        private TextView         m_orderTimeView;//下单时间
        private CircleImageView  m_orderUserImg;//下单用户头像
        private TextView         m_orderNameView;//下单用户名称
        private TextView         m_orderStatusView;//订单状态
        private TextView         m_goodsNumView;//购买商品数量
    }

    /**
     * Copies the order number for the captured position when the copy button is tapped; the record
     * is looked up in mList at click time, so after setmList the same position indexes the new
     * list, and an out-of-range index or other failure is caught and logged.
     */
    private class OrderClick implements View.OnClickListener {
        private int mPosition;
        public OrderClick(int position) {
            this.mPosition = position;
        }
        @Override
        public void onClick(View v) {
            try {
                Map<String, Object> map = mList.get(mPosition);
                if (map != null) {
                    String num = Tools.getInstance().getString(map.get("th_order_sn"));
                    Tools.getInstance().copyClipData(mContext,num,true);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}

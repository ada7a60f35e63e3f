/*
 * Lists goods for a limited-time sale, each row being a GoodsItemView filled from one record map.
 * The constructor's type decides at inflation whether the buy button is shown with the rush-buy
 * label (type 1) or all three action controls are hidden (any other type). Each bind stores the
 * row position in the item view's tag, and both the item click and the view's CLICK_BUY event read
 * that tag to open GoodsDetailActivity with the matching map.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsItemView;

import java.util.List;
import java.util.Map;

/**
 * 限时抢购
 */
public class LimitedTimeSpikeAdapter extends BaseAdapter {

    private Context                    mContext;
    private ViewHolder                 mViewHolder;
    private List<Map<String, Object>>  mList;
    /**
     * Set in the constructor and read only in initView, so visibility is decided once per inflated
     * row and carried along when rows are recycled.
     */
    private int                        mType;



    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public LimitedTimeSpikeAdapter(Context context, int type) {
        this.mContext = context;
        this.mType    = type;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_mall_adapter, null);
            convertView.setTag(mViewHolder);
            initView(mViewHolder, convertView);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initData(mViewHolder, mList.get(position));
        initEvent(mViewHolder, position);
        return convertView;
    }

    private void initView(ViewHolder holder, View view) {
        holder.m_goodsItemView = (GoodsItemView) view.findViewById(R.id.id_goodsItemView);
        // For example type 2 hides the extension, buy and remind controls, while type 1 hides
        // extension and remind and shows buy.
        if(mType != 1) {
            //隐藏
            holder.m_goodsItemView.getM_extensionButton().setVisibility(View.GONE);
            holder.m_goodsItemView.getM_buyButton().setVisibility(View.GONE);
            holder.m_goodsItemView.getM_remindLayout().setVisibility(View.GONE);
        } else {
            holder.m_goodsItemView.getM_extensionButton().setVisibility(View.GONE);
            holder.m_goodsItemView.getM_buyButton().setVisibility(View.VISIBLE);
            holder.m_goodsItemView.getM_remindLayout().setVisibility(View.GONE);

            holder.m_goodsItemView.getM_buyButton().setText(mContext.getResources().getString(R.string.rush_buy));
        }
    }

    private void initData(ViewHolder holder, Map<String, Object> map) {
        holder.m_goodsItemView.setGoodsItemData(map);
    }

    private void initEvent(ViewHolder holder, int position) {
        // The tag carries the current position so the listeners resolve the row at event time,
        // even after the view has been recycled for another row.
        holder.m_goodsItemView.setTag(position);
        //事件
        holder.m_goodsItemView.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                // objects[0] is the event name and objects[1] the item view whose tag gives the
                // position.
                if(objects == null || objects.length <= 0 || objects[1] == null) {
                    return;
                }

                int position = (int) ((GoodsItemView)objects[1]).getTag();
                Map<String, Object> map = mList.get(position);

                // Events are compared by name; CLICK_BUY passes the whole record map to the detail
                // screen.
                if(objects[0].equals("REMIND_TIME_ME")) {
                    //提醒我们
                } else if(objects[0].equals("CLICK_BUY")) {
                    //购买
                    Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
                }
            }
        });

        // A tap on the item itself also opens the detail screen with the same map, again using the
        // position from the tag.
        holder.m_goodsItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Map<String, Object> map = mList.get(position);
                //商品详情
                Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
            }
        });
    }

    /**
     * Holds the single GoodsItemView that draws the whole row.
     */
    private class ViewHolder {
        public GoodsItemView m_goodsItemView;
    }
}

/*
 * Shows a list of goods maps as GoodsItemView rows and turns taps on them into screen launches.
 * setmShopMallList replaces the backing list and refreshes the view. getView recycles or inflates
 * a row, hands the row's map to the item view, then rebinds both listeners with the row position
 * stored as the view's tag. Both listeners read that tag back to fetch the map from mShopMallList
 * at click time, so the list must still hold that index when a click arrives. mPlatformType, when
 * set, is forwarded to the detail screen.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ExtensionActivity;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城的适配器
 */

public class ShopMallAdapter extends BaseAdapter
{
    /**
     * Rows come from this list. A null list shows zero rows, and getView assumes every index below
     * getCount exists.
     */
    private List<Map<String,Object>> mShopMallList;
    private Context mContext;
    /**
     * A single holder slot is reused by every getView call. It only carries the holder for the row
     * being bound at that moment.
     */
    private ViewHolder mViewHolder;
    private Gson mGson = new Gson();
    private String mPlatformType;
    public void setmPlatformType(String platformType) { this.mPlatformType = platformType;}

    public void setmShopMallList(List<Map<String, Object>> mShopMallList) {
        this.mShopMallList = mShopMallList;
        notifyDataSetChanged();
    }

    public ShopMallAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return (mShopMallList!=null)?mShopMallList.size():0;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        // A freshly inflated row gets its holder stored as the tag, so a recycled row can recover
        // its GoodsItemView without another findViewById.
        if (convertView==null)
        {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_mall_adapter,null);
            convertView.setTag(mViewHolder);
            initView(mViewHolder,convertView);
        }else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initData(mViewHolder,mShopMallList.get(position));
        // Listeners are reset on every bind because a recycled view still carries the previous
        // row's position in its tag.
        initEvent(mViewHolder,position);
        return convertView;
    }

    private void initView(ViewHolder vh, View view)
    {
        vh.m_goodsItemView = (GoodsItemView) view.findViewById(R.id.id_goodsItemView);
    }

    private void initData(ViewHolder vh,Map<String,Object> map)
    {
        vh.m_goodsItemView.setGoodsItemData(map);
    }

    private void initEvent(ViewHolder vh,final int position)
    {
        vh.m_goodsItemView.setTag(position);
        vh.m_goodsItemView.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                if (objects!=null && objects.length > 0)
                {
                    // objects[1] is the GoodsItemView that raised the event, and its tag holds the
                    // row position set in initEvent.
                    if (objects[1]!=null)
                    {
                        int iTag = (int) ((GoodsItemView)objects[1]).getTag();
                        Map<String,Object> map = mShopMallList.get(iTag);
                        if (objects[0].equals("CLICK_EXTENSION"))//点击推广
                        {
                            // Any lock value other than 4 opens RegisterActivity instead of the
                            // promotion screen.
                            if (Constants.getInstance().getUserInfoEntity().getLock() != 4)//没有登录
                            {
                                Tools.getInstance().intoIntent(mContext, RegisterActivity.class);
                            }else
                            {
                                // The promotion screen receives goods_id and port as strings plus
                                // the whole row map as JSON under PARAM.
                                Map<String,Object> mapExtension = new HashMap<>();
                                mapExtension.put("goods_id", Tools.getInstance().getString(map.get("goods_id")));
                                mapExtension.put("port", Tools.getInstance().getString(map.get("port")));
                                mapExtension.put("PARAM",mGson.toJson(map));
                                Tools.getInstance().intoParamIntent(mContext, ExtensionActivity.class, mapExtension);
                            }
                        }else if (objects[0].equals("CLICK_BUY"))
                        {
                            Map<String,Object> mapBuy = new HashMap<>();
                            // The gallery key is dropped from the list's own map, not a copy,
                            // before serializing, so it stays gone for later clicks on that row.
                            map.remove("goods_gallery_urls");
                            mapBuy.put("PARAM",mGson.toJson(map));
                            mapBuy.put("goods_id",Tools.getInstance().getString(map.get("goods_id")));
                            if (!TextUtils.isEmpty(mPlatformType)) mapBuy.put("PlatformType", mPlatformType);
                            Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, mapBuy);
                        }
                    }
                }
            }
        });

        vh.m_goodsItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A tap on the whole row does the same as CLICK_BUY, reading the position from the
                // clicked view's tag.
                int iTag = (int) view.getTag();
                Map<String,Object> map = mShopMallList.get(iTag);
                Map<String,Object> mapBuy = new HashMap<>();
                map.remove("goods_gallery_urls");
                mapBuy.put("PARAM",mGson.toJson(map));
                mapBuy.put("goods_id",Tools.getInstance().getString(map.get("goods_id")));
                if (!TextUtils.isEmpty(mPlatformType)) mapBuy.put("PlatformType", mPlatformType);
                Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, mapBuy);
            }
        });
    }

    private class ViewHolder
    {
        public GoodsItemView m_goodsItemView;
    }
}

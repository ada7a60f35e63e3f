/*
 * Mall list adapter that puts an optional category header above goods rows. When mListSection
 * holds at least one entry, position 0 becomes a HomeHeadHolder bound with mListSection's first
 * map, and every later position is shifted down by one to index mListMap; with no sections, all
 * positions are goods rows at their own index. Each goods row stores that shifted index as its
 * view tag, and tapping it opens GoodsDetailActivity with the row's map as JSON under PARAM plus
 * goods_id. Binding errors are logged through Tools.
 */
package com.obdetec.mrd.adapters.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.viewholders.home.GoodsItemHolder;
import com.obdetec.mrd.viewholders.home.HomeHeadHolder;
import com.velsavan.basepackage.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的描述：商城adapter
 **/
public class ShopMallRecyclerAdapter extends BaseRecyclerViewAdapter {

    private String categoryValue;
    private Gson mGson;

    public ShopMallRecyclerAdapter(Context context) {
        super(context);
        mGson = new Gson();
    }

    private final int HEAD_VIEW = 0;
    private final int NORMAL = 1;

    @Override
    public int getItemViewType(int position) {
        // The header exists only while mListSection is non-null and non-empty; the same test is
        // repeated in setRecyclerViewValue, and both must change together.
        if (mListSection != null && mListSection.size() > 0 && position == 0) {
            return HEAD_VIEW;
        }
        return NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == HEAD_VIEW) {
            return new HomeHeadHolder (holder.itemView, mContext);
        } else if (viewType == NORMAL) {
            return new GoodsItemHolder(holder.itemView, mContext);
        }
        return holder;
    }


    @Override
    protected void setRecyclerViewValue(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof HomeHeadHolder) {
                Map<String, Object> valueMap = mListSection.get(position);
                ((HomeHeadHolder) holder).setCategoryHolder(valueMap);
            } else if (holder instanceof GoodsItemHolder) {
                if (mListSection != null && mListSection.size() > 0) {
                    // Example: with sections present, adapter position 3 reads mListMap index 2;
                    // without them it reads index 3.
                    position = position - 1;
                }
                Map<String, Object> valueMap = mListMap.get(position);

                ((GoodsItemHolder) holder).setGoodsItemHolderValue(valueMap);
                // The tag carries the list index rather than the adapter position, so the listener
                // reads mListMap at click time with the index from this view's latest bind.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int position = (int) view.getTag();
                            Map<String, Object> valueMaps = mListMap.get(position);
                            Map<String, Object> map = new HashMap<>();
                            // The gallery URLs are dropped from the stored map itself before
                            // serializing, so that entry keeps lacking the key afterward.
                            valueMaps.remove("goods_gallery_urls");
                            map.put("PARAM", mGson.toJson(valueMaps));
                            map.put("goods_id", Tools.getInstance().getString(valueMaps.get("goods_id")));
                            Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    protected int getResourceLayoutId(int viewType) {
        if (viewType == HEAD_VIEW) {
            return R.layout.category_widget_view;
        }
        return R.layout.shop_mall_adapter;
    }
}

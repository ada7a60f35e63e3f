/*
 * Multi-type adapter for lists of goods maps: it registers two delegates and, after the base
 * convert, binds any GoodsItemView found in the item view with that item's map. Tapping the view
 * opens GoodsDetailActivity with the item serialized to JSON under PARAM and its goods_id as a
 * string.
 */
package com.obdetec.mrd.adapters.home;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsItemView;
import com.velsavan.recylerview.MultiItemTypeAdapter;
import com.velsavan.recylerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMultiItemViewAdapter extends MultiItemTypeAdapter<Map<String, Object>> {
    private Gson mGson;

    public MyMultiItemViewAdapter(Context context, List<Map<String, Object>> datas) {
        super(context, datas);

        mGson = new Gson();
        // RecommendMusicDelegate accepts every item and RecommendArticleDelegate accepts none, so
        // the second is never the one chosen for an item.
        addItemViewDelegate(new RecommendMusicDelegate());//第0种类型
        addItemViewDelegate(new RecommendArticleDelegate());//第1种类型
    }

    @Override
    public void convert(ViewHolder holder, final Map<String, Object> stringObjectMap) {
        super.convert(holder, stringObjectMap);
        try {
            GoodsItemView goodsItemView = (GoodsItemView) holder.itemView.findViewById(R.id.id_goodsItemView);
            if (goodsItemView != null) {
                goodsItemView.setGoodsItemData(stringObjectMap);
                goodsItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> valueMaps = stringObjectMap;
                        Map<String, Object> map = new HashMap<>();
                        // The gallery URLs are removed from the bound map itself, not from a copy,
                        // before serializing, so the item's map lacks that key after the first
                        // tap.
                        valueMaps.remove("goods_gallery_urls");
                        map.put("PARAM", mGson.toJson(valueMaps));
                        map.put("goods_id", Tools.getInstance().getString(valueMaps.get("goods_id")));
                        Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

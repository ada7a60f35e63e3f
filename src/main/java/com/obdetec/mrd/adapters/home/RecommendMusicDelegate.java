/*
 * Item delegate that accepts every item for the shop_mall_adapter layout; its convert is empty, so
 * binding is left to MyMultiItemViewAdapter.convert, which looks up a GoodsItemView in the
 * inflated view.
 */
package com.obdetec.mrd.adapters.home;

import com.norrono.mrd.R;
import com.velsavan.recylerview.base.ItemViewDelegate;
import com.velsavan.recylerview.base.ViewHolder;

import java.util.Map;

public class RecommendMusicDelegate implements ItemViewDelegate<Map<String, Object>> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.shop_mall_adapter;
    }

    @Override
    public boolean isForViewType(Map<String, Object> item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> stringObjectMap, int position) {

    }

}

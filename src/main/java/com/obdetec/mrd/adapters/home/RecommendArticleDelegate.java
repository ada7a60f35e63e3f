/*
 * Item delegate whose isForViewType returns false for every item, so it never claims one; it names
 * the category_activity_view layout and its convert binds nothing.
 */
package com.obdetec.mrd.adapters.home;

import com.norrono.mrd.R;
import com.velsavan.recylerview.base.ItemViewDelegate;
import com.velsavan.recylerview.base.ViewHolder;

import java.util.Map;

public class RecommendArticleDelegate implements ItemViewDelegate<Map<String, Object>> {
    public RecommendArticleDelegate() {
        super();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.category_activity_view;
    }

    @Override
    public boolean isForViewType(Map<String, Object> item, int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> map, int position) {

    }

}

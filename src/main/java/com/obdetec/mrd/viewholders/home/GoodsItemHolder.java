/*
 * Holds the goods item row's GoodsItemView, looked up once when the holder is built, and passes
 * each bound data map straight to it.
 */
package com.obdetec.mrd.viewholders.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsItemView;
import com.velsavan.basepackage.BaseViewHolder;

import java.util.Map;

public class GoodsItemHolder extends BaseViewHolder {

    private GoodsItemView mGoodsItemView;

    public GoodsItemHolder(@NonNull View itemView, Context context) {
        super(itemView, context);

        try {

            mGoodsItemView = itemView.findViewById(R.id.id_goodsItemView);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    public void setGoodsItemHolderValue(Map<String, Object> map){

        // There is no try block here, unlike in the constructor, so an exception from the widget
        // reaches the caller. That includes a null field left behind if the lookup failed.
        mGoodsItemView.setGoodsItemData(map);
    }
}

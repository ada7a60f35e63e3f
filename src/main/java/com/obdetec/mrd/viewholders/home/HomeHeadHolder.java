/*
 * Holds the home header's CategoryActivityView and binds five string values from a data map into
 * its sections. Failures during lookup or binding are logged through Tools instead of being
 * thrown.
 */
package com.obdetec.mrd.viewholders.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.CategoryActivityView;
import com.velsavan.basepackage.BaseViewHolder;

import java.util.Map;

public class HomeHeadHolder extends BaseViewHolder {

    private CategoryActivityView mCategoryView;

    public HomeHeadHolder(@NonNull View itemView, Context context) {
        super(itemView, context);

        try {
            mCategoryView = itemView.findViewById(R.id.id_categoryView);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    public void setCategoryHolder(Map<String, Object> map){

        try {

            // Keys are not read in section order. The "activity" and "banner" values go to
            // setZeroData, "icon" feeds the category flow layout, "banner_tao11" goes to
            // setTianmaoData and "banner_hai" to setFunGameClub.
            String category = Tools.getInstance().getString(map.get("icon"));
            String logoIcon = Tools.getInstance().getString(map.get("activity"));
            String activityIcon = Tools.getInstance().getString(map.get("banner"));
            String juHuaBanner = Tools.getInstance().getString(map.get("banner_tao11"));
            String tianmaoBanner= Tools.getInstance().getString(map.get("banner_hai"));

            // All four setters share one try, so if one throws, the ones after it are skipped for
            // this bind.
            mCategoryView.setZeroData(logoIcon,activityIcon);
            mCategoryView.setCategoryFlowLayoutData(category);
            mCategoryView.setTianmaoData(juHuaBanner);
            mCategoryView.setFunGameClub(tianmaoBanner);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}

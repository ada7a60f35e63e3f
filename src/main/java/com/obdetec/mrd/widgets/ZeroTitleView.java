/*
 * Fills a zero-price header section from one JSON string: count_down drives a SixTimeView, up to
 * three time_list entries go to three PanicBuyTimeWidget slots, and up to three goods_list maps
 * each become a GoodsZeroItemView row. The views are looked up in the constructor after the
 * superclass constructor, which is given the layout through getResourceId. Parse or view errors
 * are printed and leave the section partly updated.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.widgets.PanicBuyTimeWidget;
import com.velsavan.widgets.SixTimeView;

import java.util.List;
import java.util.Map;

/**
 * 0元领标题view
 */
public class ZeroTitleView extends BaseLinearLayout {

    private TextView mImmediateView; //立即购买
    private SixTimeView mSixTimeView; //倒计时
    private PanicBuyTimeWidget mLeftTimeWidget;//01
    private PanicBuyTimeWidget mCenterTimeWidget;//02
    private PanicBuyTimeWidget mRightTimeWidget;//03
    private LinearLayout mZeroGoodsLayout;

    private Gson mGson;

    public ZeroTitleView(Context context) {
        this(context, null);
    }

    public ZeroTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZeroTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The lookups come after super(...), so they find views only if that constructor has
        // already inflated the layout returned by getResourceId.
        super(context, attrs, defStyleAttr);
        try {
            mImmediateView = findViewById(R.id.id_immediateView);
            mSixTimeView = findViewById(R.id.id_sixTimeView);
            mLeftTimeWidget = findViewById(R.id.id_leftTimeWidget);
            mCenterTimeWidget = findViewById(R.id.id_centerTimeWidget);
            mRightTimeWidget = findViewById(R.id.id_rightTimeWidget);
            mZeroGoodsLayout = findViewById(R.id.id_zeroGoodsLayout);
            mImmediateView.setText(Html.fromHtml(getResources().getString(R.string.zero_purchase)));
            mGson = new Gson();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public int getResourceId() {
        return R.layout.zero_title_view;
    }

    /**
     * 0元领商品标题数据展示
     *
     * @param json 标题数据
     */
    public void setZeroTitleValue(String json) {
        try {
            Map<String, Object> map = JsonConvertor.getMap(json);
            // count_down is passed as is to SixTimeView.
            long count_down =  Tools.getInstance().getLong(map.get("count_down"));
            //倒计时
            mSixTimeView.setSixTimeValue(count_down);

            String time_list = Tools.getInstance().getString(map.get("time_list"));
            String[] types = mGson.fromJson(time_list, String[].class);
            // Entries past the third are ignored, and with fewer than three the unused widgets
            // keep their earlier values; a null parse result skips the loop.
            if (types != null) {
                for(int i=0; i < types.length; i++) {
                    if (i == 0) {
                        mLeftTimeWidget.setPanicBuyTimeValue(types[i]);
                    } else if(i == 1) {
                        mCenterTimeWidget.setPanicBuyTimeValue(types[i]);
                    } else if (i == 2) {
                        mRightTimeWidget.setPanicBuyTimeValue(types[i]);
                    }
                }
            }

            List<Map<String,Object>> goodsList = JsonConvertor.getList(json,"goods_list");

            if (goodsList != null && goodsList.size() > 0) {
                // Existing rows are cleared only when new goods arrive, so a null or empty list
                // keeps the previous rows.
                if (mZeroGoodsLayout.getChildCount() > 0) {
                    mZeroGoodsLayout.removeAllViews();
                }
                int goods_size = goodsList.size();
                // At most three goods are shown: five items give three rows, two give two.
                if (goods_size >= 3) {
                    goods_size = 3;
                }
                for (int i = 0; i < goods_size; i++) {
                    Map<String, Object> map1 = goodsList.get(i);
                    GoodsZeroItemView itemView = new GoodsZeroItemView(mContext);
                    itemView.setGoodsItemData(map1);
                    mZeroGoodsLayout.addView(itemView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

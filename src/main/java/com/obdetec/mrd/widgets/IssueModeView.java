/*
 * Shows a publishing mode option with a non-clickable checkbox and a goods summary of name,
 * thumbnail, promotion price and coupon amount. setIssueModeData binds from a map, but a map set
 * earlier through setmTbkMap takes precedence over its argument, and the map it uses is kept in
 * mMap. setCheckBox and isCheckBox let the owner set and read the selection, since the box ignores
 * taps.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

/**
 * 发布模式View
 */
public class IssueModeView extends LinearLayout {

    private Context mContext;
    private CheckBox m_checkBox;
    private TextView m_couponView;
    private ImageView m_goodsIconImg;
    private TextView m_goodsNameView;
    private TextView m_couponMoneyView;

    /**
     * The map last bound: mTbkMap when that was set, otherwise the argument of the last
     * setIssueModeData call.
     */
    private Map<String, Object> mMap;
    private Map<String, Object> mTbkMap;

    public void setmTbkMap(Map<String, Object> mTbkMap) {
        this.mTbkMap = mTbkMap;
    }

    public IssueModeView(Context context) {
        this(context, null);
    }

    public IssueModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IssueModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.issue_mode_view, this, true);
        m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);
        m_couponView = (TextView) findViewById(R.id.id_couponView);
        m_goodsIconImg = (ImageView) findViewById(R.id.id_goodsIconImg);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        m_couponMoneyView = (TextView) findViewById(R.id.id_couponMoneyView);

        m_checkBox.setClickable(false);
    }

    /**
     * Order matters: setmTbkMap must be called before this for its map to be used. When both maps
     * are null nothing changes, and exceptions are logged through Tools.
     */
    public void setIssueModeData(Map<String, Object> data) {
        try {
            if (mTbkMap != null) {
                mMap = mTbkMap;
            } else {
                mMap = data;
            }

            if (mMap != null) {
                String goods_name = Tools.getInstance().getString(mMap.get("goods_name"));
                String coupon_price = Tools.getInstance().getString(mMap.get("coupon_price"));
                // promotion_price is read as a float and printed with Java's default float
                // formatting, so 9.9 shows as ￥9.9 and 10 as ￥10.0. coupon_price keeps its
                // original text, so "5" gives ￥5元优惠券.
                float promotion_price = Tools.getInstance().getFloat(mMap.get("promotion_price"));
                String goods_thumbnail_url = Tools.getInstance().getString(mMap.get("goods_thumbnail_url"));

                m_goodsNameView.setText(goods_name);
                // An empty thumbnail URL skips the load, so the previous image stays.
                if (!TextUtils.isEmpty(goods_thumbnail_url)) {
                    Utils.glideLoadImg(mContext,0, goods_thumbnail_url, m_goodsIconImg, R.mipmap.defaultpic230px);
                }
                m_couponMoneyView.setText("￥" + promotion_price);
                m_couponView.setText("￥" + coupon_price + "元优惠券");
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    public void setCheckBox(boolean isCheck) {
        m_checkBox.setChecked(isCheck);
    }

    public boolean isCheckBox() {
        return m_checkBox.isChecked();
    }

}

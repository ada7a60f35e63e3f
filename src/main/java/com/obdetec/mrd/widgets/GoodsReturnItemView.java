/*
 * Shows one product record from a map in an inflated list row, using the same pattern as
 * GoodsItemView but with different field names and price logic. The constructor inflates
 * goods_return_list_item and caches the child views. setGoodsItemData then fills the image, name,
 * current and original price, sales count and earnings line. The current price uses the server's
 * after-coupon price when there is one; otherwise it is computed as the group price minus the
 * coupon discount. onClick maps the buy, promote and remind ids to event names for the
 * EventNotificationListener.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

public class GoodsReturnItemView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView m_goodsImageView;
    private TextView m_goodsNameView, m_shopNameView;
    private TextView m_couponPriceView, m_originalPriceView;
    private TextView m_soldNumberView, m_couponMoneyView, m_expectMoneyView;
    private Button m_buyButton, m_extensionButton;
    private LinearLayout m_remindLayout;
    /**
     * Null until setmListener is called; onClick ignores events while it is null.
     */
    private EventNotificationListener mListener;

    private TextView m_couponSymbolText, m_soldOutText;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public GoodsReturnItemView(Context context) {
        this(context, null);
    }

    public GoodsReturnItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsReturnItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attachToRoot true places the row's views inside this LinearLayout, so the
        // lookups below must follow it.
        LayoutInflater.from(context).inflate(R.layout.goods_return_list_item, this, true);

        m_goodsImageView = (ImageView) findViewById(R.id.id_goodsReturnImageView);
        m_goodsNameView = (TextView) findViewById(R.id.id_actGoodsNameView);

        /** 门店名称和返现金额 */
        m_shopNameView = (TextView) findViewById(R.id.id_shopNameView);
        // The view with id id_returnMoneyView is kept in m_expectMoneyView, which is where the
        // earnings text is written below.
        m_expectMoneyView = (TextView) findViewById(R.id.id_returnMoneyView);

        /** 价格和原价 */
        m_couponPriceView = (TextView) findViewById(R.id.id_currentPriceView);
        m_originalPriceView = (TextView) findViewById(R.id.id_originPriceView);

        /** 已售和优惠券金额 */
        m_soldNumberView = (TextView) findViewById(R.id.id_saleNumberView);
        m_couponMoneyView = (TextView) findViewById(R.id.id_couponMoneyView);

        m_buyButton = (Button) findViewById(R.id.id_buyButton);
        m_extensionButton = (Button) findViewById(R.id.id_extensionButton);
        m_remindLayout = (LinearLayout) findViewById(R.id.id_remindLayout);
        m_soldOutText = (TextView) findViewById(R.id.id_goods_sold_out);
        m_couponSymbolText = (TextView) findViewById(R.id.id_couponSymbol);

    }

    /**
     * 赋值显示
     *
     * @param map
     */
    public void setGoodsItemData(Map<String, Object> map) {
        // A null map changes nothing. An exception is printed and stops the update, so views after
        // the failing step keep their earlier content.
        if (map != null) {
            try {
                /** 商品图片 */
                String imgUrl = Tools.getInstance().getString(map.get("goods_thumbnail_url"));
                /** 商品名称 */
                String goodsName = Tools.getInstance().getString(map.get("goods_name"));

                // Numeric fields are read as floats through Tools.getFloat, while the text fields
                // stay as strings.
                float minGroupPrice = Tools.getInstance().getFloat(map.get("min_group_price"));
                /** 优惠券金额 */
                float couponDiscount = Tools.getInstance().getFloat(map.get("coupon_discount"));
                /** 活动商品销量 */
                String saleNum = Tools.getInstance().getString(map.get("sold_quantity"));

                String minCouPonPrice = Tools.getInstance().getString(map.get("min_coupon_after_price"));
                float promotionPrice = Tools.getInstance().getFloat(map.get("promotion_price"));

                float promotionPriceSelf = Tools.getInstance().getFloat(map.get("promotion_price_self"));
                float promotionPriceShop = 0f;
                // promotion_price_shop is read only when the key exists. Otherwise it stays 0 and
                // can never be picked for the earnings line.
                if (map.containsKey("promotion_price_shop")) {
                    promotionPriceShop = Tools.getInstance().getFloat(map.get("promotion_price_shop"));
                }

                // Fallback current price, e.g. min_group_price 29.9 and coupon_discount 10 give
                // 19.9, passed to getNumberFormat with 2 as the digit count. Float subtraction can
                // carry a small rounding error before that formatting step.
                String couponPrice = Tools.getInstance().getNumberFormat(minGroupPrice - couponDiscount, 2);

                /** 设置图片 */
                Utils.glideLoadImg(mContext,0, imgUrl, m_goodsImageView, R.mipmap.defaultpic230px);
                /** 设置名称 */
                m_goodsNameView.setText(goodsName);
                // A non-empty min_coupon_after_price is shown exactly as given; the computed value
                // is used only when it is empty.
                if (!TextUtils.isEmpty(minCouPonPrice)) {
                    m_couponPriceView.setText(minCouPonPrice);
                } else {
                    m_couponPriceView.setText(couponPrice);
                }
                // The original price shows min_group_price, the value before the coupon is
                // subtracted.
                String price = Tools.getInstance().getString(minGroupPrice);
                m_originalPriceView.setText(price);

                /** 设置销量 */
                m_soldNumberView.setText("已售：" + saleNum);

                // Takes the first positive value, self before shop. For example, self 0 and shop
                // 3.5 shows 预估赚：3.5. When neither is positive, the view becomes INVISIBLE and
                // keeps its space. The floats are concatenated directly, so they print in Java's
                // default float-to-string form.
                if (promotionPriceSelf > 0) {
                    m_expectMoneyView.setText("赚：" + promotionPriceSelf);
                    m_expectMoneyView.setVisibility(VISIBLE);
                } else if (promotionPriceShop > 0) {
                    m_expectMoneyView.setText("预估赚：" + promotionPriceShop);
                    m_expectMoneyView.setVisibility(VISIBLE);
                } else {
                    m_expectMoneyView.setVisibility(INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Button getM_extensionButton() {
        return m_extensionButton;
    }

    public Button getM_buyButton() {
        return m_buyButton;
    }

    public LinearLayout getM_remindLayout() {
        return m_remindLayout;
    }

    /**
     * Each branch sends a fixed event name with this row as the source so a shared listener knows
     * the action and the item; other ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_buyButton:// 购买
                if (mListener != null) {
                    mListener.messageListener("CLICK_BUY",
                            GoodsReturnItemView.this);
                }
                break;
            case R.id.id_extensionButton:// 推广
                if (mListener != null) {
                    mListener.messageListener("CLICK_EXTENSION",
                            GoodsReturnItemView.this);
                }
                break;
            case R.id.id_remindLayout:// 设置商品到针对时间的推送动作
                if (mListener != null) {
                    mListener.messageListener("REMIND_TIME_ME",
                            GoodsReturnItemView.this);
                }
                break;
        }
    }

    /**
     * Getters return the live child views; setGoodsItemData never writes to the sold-out label or
     * the coupon symbol.
     */
    public TextView getM_soldOutText() {
        return m_soldOutText;
    }

    public TextView getM_goodsNameView() {
        return m_goodsNameView;
    }

    public TextView getM_couponSymbolText() {
        return m_couponSymbolText;
    }

    public TextView getM_couponPriceView() {
        return m_couponPriceView;
    }
}

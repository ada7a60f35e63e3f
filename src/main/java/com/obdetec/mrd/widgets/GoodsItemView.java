/*
 * Binds one product record, a map of values keyed by server field names, to an inflated list-row
 * layout, and forwards taps on its buy, promote and remind controls to an
 * EventNotificationListener. The constructor inflates the layout, caches the child views and makes
 * itself their click listener. setGoodsItemData is then called once per record to fill the text,
 * load the pictures, and show or hide the coupon, earnings and platform icon. The getters hand out
 * child views so the caller can change them further.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.utils.ImgUtils;

import java.util.Map;

public class GoodsItemView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView m_goodsImageView;
    private TextView m_goodsNameView, m_storeNameView;
    private TextView m_couponView, m_couponPriceView, m_originalPriceView;
    private TextView m_soldNumberView, m_expectMoneyView;
    private Button m_buyButton, m_extensionButton;
    private LinearLayout m_remindLayout;
    /**
     * Receives click events. It stays null until setmListener is called, and clicks are ignored
     * while it is null.
     */
    private EventNotificationListener mListener;
    /**
     * Singleton loader used only for the main product picture; the platform icon is loaded through
     * Utils.glideLoadImg instead.
     */
    private ImageLoader mImageLoader;

    private TextView m_couponSymbolText, m_soldOutText;
    private ImageView mPlatImg;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public GoodsItemView(Context context) {
        this(context, null);
    }

    public GoodsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
        // views, so every findViewById below searches its own subtree and must come after this
        // call.
        LayoutInflater.from(context).inflate(R.layout.goods_list_item, this, true);

        m_goodsImageView = (ImageView) findViewById(R.id.id_goodsImageView);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        mPlatImg = (ImageView) findViewById(R.id.id_platImg);

        /** 门店名称 */
        m_storeNameView = (TextView) findViewById(R.id.id_storeNameView);

        /** 优惠券金额，价格和原价 */
        m_couponView = (TextView) findViewById(R.id.id_couponView);
        m_couponPriceView = (TextView) findViewById(R.id.id_couponPriceView);
        m_originalPriceView = (TextView) findViewById(R.id.id_originalPriceView);

        /** 已售数量和预计赚到的钱 */
        m_soldNumberView = (TextView) findViewById(R.id.id_soldNumberView);
        m_expectMoneyView = (TextView) findViewById(R.id.id_expectMoneyView);

        m_buyButton = (Button) findViewById(R.id.id_buyButton);
        m_extensionButton = (Button) findViewById(R.id.id_extensionButton);
        m_remindLayout = (LinearLayout) findViewById(R.id.id_remindLayout);
        m_soldOutText = (TextView) findViewById(R.id.id_goods_sold_out);
        m_couponSymbolText = (TextView) findViewById(R.id.id_couponSymbol);

        // All three controls report to onClick, which tells them apart by view id.
        m_buyButton.setOnClickListener(this);
        m_extensionButton.setOnClickListener(this);
        m_remindLayout.setOnClickListener(this);

        // setFlags replaces the paint's whole flag set, so anti-aliasing is set again alongside
        // the strike-through that crosses out the original price.
        m_originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    /**
     * 赋值显示
     *
     * @param map
     */
    public void setGoodsItemData(Map<String, Object> map) {
        // A null map leaves every child view as it was. Any exception inside the block is printed
        // and ends the update, so views after the failing step keep the content they had before.
        if (map != null) {
            try {
                /** 商品图片 */
                String imgUrl = Tools.getInstance().getString(map.get("goods_img"));
                /** 商品名称 */
                String goodsName = Tools.getInstance().getString(map.get("goods_name"));

                /** 门店名称 */
                String shopName = Tools.getInstance().getString(map.get("shop_name"));

                String promotionPrice = Tools.getInstance().getString(map.get("promotion_price"));
                /** 商品销量 */
                String goodsSales = Tools.getInstance().getString(map.get("goods_sales"));
                String goodsPrice = Tools.getInstance().getString(map.get("goods_price"));

                String couponPrice = Tools.getInstance().getString(map.get("coupon_price"));
                String platIcon = Tools.getInstance().getString(map.get("port_icon"));
                String commissionPrice = Tools.getInstance().getString(map.get("commission_price"));

                /** 商品图片 */
                int topPadding = Tools.getInstance().getDimension(mContext, R.dimen.space_6dp);

                // topPadding and the default picture are passed to the display options built by
                // ImgUtils; the default picture resource is the same one used for the platform
                // icon.
                mImageLoader.displayImage(imgUrl, m_goodsImageView, ImgUtils.mDisplayImageOptions(mContext, topPadding, R.mipmap.defaultpic230px));

                /** 商店名称 */
                m_storeNameView.setText(shopName);

                /** 商品价格 */
                m_couponPriceView.setText(promotionPrice);
                m_originalPriceView.setText(goodsPrice);
                /** 显示已售 */
                String soldOutStr = getResources().getString(R.string.sell_out);
                // The sell_out string resource is a pattern, and the sales count is substituted
                // into it by Tools.getFormatString.
                soldOutStr = Tools.getInstance().getFormatString(soldOutStr, goodsSales);
                m_soldNumberView.setText(soldOutStr);

                /** 设置优惠券 */
                String couponStr = getResources().getString(R.string.much_coupon_1);
                // Only the exact string "0" hides the coupon badge, so a value such as "0.00"
                // still shows it. GONE removes the badge's space so neighbouring views close up.
                // Example: coupon_price "5" is filled into much_coupon_1 and shown.
                if (!"0".equals(couponPrice)) {
                    couponStr = Tools.getInstance().getFormatString(couponStr, couponPrice);
                    m_couponView.setText(couponStr);
                    m_couponView.setVisibility(VISIBLE);
                } else {
                    m_couponView.setVisibility(GONE);
                }

                /** 设置返现 */
                if (!"0".equals(commissionPrice)) {
                    // Shows the yuan sign followed by the raw value, e.g. commission_price "1.2"
                    // gives 返￥1.2. Exactly "0" makes the view INVISIBLE instead, which, unlike
                    // GONE, keeps its space in the row.
                    m_expectMoneyView.setText("返￥" + commissionPrice);
                    m_expectMoneyView.setVisibility(VISIBLE);
                } else {
                    m_expectMoneyView.setVisibility(INVISIBLE);
                }

                // With a platform icon URL, the icon is loaded with Glide and five &nbsp; entities
                // are put before the name, which Html.fromHtml turns into spaces. Without an icon,
                // the name starts directly.
                if (!TextUtils.isEmpty(platIcon)) {
                    Utils.glideLoadImg(mContext,0,platIcon,mPlatImg,R.mipmap.defaultpic230px);
                    mPlatImg.setVisibility(VISIBLE);
                    goodsName = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + goodsName;
                } else {
                    mPlatImg.setVisibility(GONE);
                }
                //&nbsp;代表空格
                m_goodsNameView.setText(Html.fromHtml(goodsName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These getters return the live child views. The sold-out label and coupon symbol are never
     * touched by setGoodsItemData, so changing them is left to the caller.
     */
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
     * Each branch sends a fixed event name with this row as the source, so one listener shared by
     * many rows learns both the action and the item. Ids of other views fall through the switch
     * with no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_buyButton:// 购买
                if (mListener != null) {
                    mListener.messageListener("CLICK_BUY",
                            GoodsItemView.this);
                }
                break;
            case R.id.id_extensionButton:// 推广
                if (mListener != null) {
                    mListener.messageListener("CLICK_EXTENSION",
                            GoodsItemView.this);
                }
                break;
            case R.id.id_remindLayout:// 设置商品到针对时间的推送动作
                if (mListener != null) {
                    mListener.messageListener("REMIND_TIME_ME",
                            GoodsItemView.this);
                }
                break;
        }
    }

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

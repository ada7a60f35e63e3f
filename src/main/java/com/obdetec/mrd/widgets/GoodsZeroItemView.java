/*
 * Shows one goods entry as a row. The constructor inflates the item layout and caches its image
 * and text views, and setGoodsItemData then fills them from a key-value map describing one goods
 * item. The original price view gets its paint flags set once at construction, so every price
 * written to it later is drawn struck through. onClick turns clicks into messages for an
 * EventNotificationListener, each carrying an action string and this view, so the receiver can
 * tell which row was acted on.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.utils.ImgUtils;

import java.util.Map;

public class GoodsZeroItemView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView m_goodsImageView;
    private TextView m_goodsNameView;
    private TextView m_sellPriceView;
    private TextView m_originalPriceView;

    /**
     * Receiver of click messages; while it is null, clicks are ignored.
     */
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public GoodsZeroItemView(Context context) {
        this(context, null);
    }

    public GoodsZeroItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsZeroItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any failure while inflating or looking up views is printed and swallowed, so
        // construction still completes, but fields not yet assigned stay null.
        try {
            this.mContext = context;
            LayoutInflater.from(context).inflate(R.layout.goods_zero_list_item, this, true);
            m_goodsImageView = (ImageView) findViewById(R.id.id_goodsImageView);
            m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
            m_sellPriceView = (TextView) findViewById(R.id.id_sellPriceView);
            m_originalPriceView = (TextView) findViewById(R.id.id_originalPriceView);
            // Sets the paint's flags to the strike-through flag, so the original price is drawn
            // crossed out next to the selling price.
            m_originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map leaves every view unchanged. Any exception while reading or binding is printed,
     * and the remaining bindings are skipped.
     */
    public void setGoodsItemData(Map<String, Object> data) {
        if (data != null) {
            try {
                String goodsThumbnailUrl = Tools.getInstance().getString(data.get("goods_thumbnail_url"));
                String goodsName = Tools.getInstance().getString(data.get("goods_name"));
                String originalPrice = Tools.getInstance().getString(data.get("goods_price"));
                String sellPrice = Tools.getInstance().getString(data.get("active_price"));
                String salesValue = Tools.getInstance().getString(data.get("sold_quantity"));


                m_goodsNameView.setText(goodsName);

                // The corner radius resource is turned into pixels for the thumbnail options, and
                // the default picture resource is passed along with it to ImageLoader.
                int mCornerRadiusPixels = Tools.getInstance().getDimension(mContext, R.dimen.space_4dp);
                DisplayImageOptions displayOptions = ImgUtils.mDisplayImageOptions(mContext, mCornerRadiusPixels, R.mipmap.defaultpic230px);
                ImageLoader.getInstance().displayImage(goodsThumbnailUrl, m_goodsImageView, displayOptions);

                // Both prices use the same symbol_number format string, filled by
                // Tools.getFormatString with the raw price text: active_price goes to the selling
                // price and goods_price to the crossed-out original price.
                String sellPriceString = getResources().getString(R.string.symbol_number);
                String sellFormatPrice = Tools.getInstance().getFormatString(sellPriceString, sellPrice);
                m_sellPriceView.setText(sellFormatPrice);

                String originalPriceString = getResources().getString(R.string.symbol_number);
                String originalFormatPrice = Tools.getInstance().getFormatString(originalPriceString, originalPrice);
                m_originalPriceView.setText(originalFormatPrice);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each handled id maps to one action string, and the listener gets an Object array of that
        // string followed by this view. Any other id falls through without a message.
        switch (view.getId()) {
            case R.id.id_extensionButton:  //一键推广
                if (mListener != null) {
                    mListener.messageListener(new Object[]{"CLICK_EXTENSION", this});
                }
                break;
            case R.id.id_buyButton:   //一键购买
                if (mListener != null) {
                    mListener.messageListener(new Object[]{"CLICK_BUY", this});
                }
                break;
            case R.id.id_remindLayout:  //设置提醒
                if (mListener != null) {
                    mListener.messageListener(new Object[]{"REMIND_TIME_ME", this});
                }
                break;
        }
    }
}

/*
 * Binds one goods row in the zero-price "all" list from a map. The constructor finds the views,
 * strikes through the original price and prepares the image loader and Gson. setZeroAllValue fills
 * the image, name, coupon, rebate, prices and sales count, shows the total saving, and always sets
 * a click listener. A click opens GoodsDetailActivity with the row serialized as JSON.
 */
package com.obdetec.mrd.viewholders.zero;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.mrd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.basepackage.BaseViewHolder;
import com.velsavan.utils.ImgUtils;

import java.util.HashMap;
import java.util.Map;

public class ZeroAllHodler extends BaseViewHolder{
    private ImageView mGoodsImageView;
    private TextView mActGoodsNameView,mExpectMoneyView, mCouponView,mCurrentPriceView
            ,mOriginPriceView,mBuyPersonView,mImmediateRobView;
    private ImageLoader mImageLoader;
    private Gson mGson;

    public ZeroAllHodler(@NonNull View itemView, Context context) {
        super(itemView, context);
        try {
            mGoodsImageView =itemView.findViewById(R.id.id_goodsImageView);
            mActGoodsNameView = itemView.findViewById(R.id.id_actGoodsNameView);
            mCouponView = itemView.findViewById(R.id.id_couponView);
            mExpectMoneyView = itemView.findViewById(R.id.id_expectMoneyView);
            mCurrentPriceView = itemView.findViewById(R.id.id_currentPriceView);
            mOriginPriceView = itemView.findViewById(R.id.id_originPriceView);
            mBuyPersonView = itemView.findViewById(R.id.id_buyPersonView);
            mImmediateRobView = itemView.findViewById(R.id.id_immediateRobView);
            // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing
            // on the original-price text.
            mOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            mGson = new Gson();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Unlike the limited-goods row, this row has no status handling: every bound row becomes
     * clickable. A null map returns at once and leaves the previous row's content in place.
     */
    public void setZeroAllValue(Map<String, Object> map) {
        if (map == null)
            return;
        try {
            String imageUrl = Tools.getInstance().getString(map.get("goods_img"));
            String name = Tools.getInstance().getString(map.get("goods_name"));
            String hasCoupon = Tools.getInstance().getString(map.get("coupon_price"));
            String getRebate = Tools.getInstance().getString(map.get("commission_price"));
            String currentPrice = Tools.getInstance().getString(map.get("promotion_price"));
            String originPrice = Tools.getInstance().getString(map.get("goods_price"));
            String getSales = Tools.getInstance().getString(map.get("goods_sales"));
            int defaultRadius = Tools.getInstance().getDimension(mContext,R.dimen.space_6dp);
            mImageLoader.displayImage(imageUrl, mGoodsImageView, ImgUtils.mDisplayImageOptions(mContext,defaultRadius,R.mipmap.defaultpic230px));
            mActGoodsNameView.setText(name);
            // The coupon, rebate and sales values are shown as raw strings with a fixed prefix, so
            // no rounding or formatting is applied here.
            mCouponView.setText("券￥"+hasCoupon);
            mExpectMoneyView.setText("返"+getRebate);
            mCurrentPriceView.setText(currentPrice);
            mOriginPriceView.setText("￥"+originPrice);
            mBuyPersonView.setText("售:"+getSales);
            int hasCouponValue = Tools.getInstance().getInt(hasCoupon);
            float rebate = Tools.getInstance().getFloat(getRebate);
            // The coupon, converted to an int, is added to the rebate, converted to a float, so
            // the sum is a float and prints with a decimal point. For example, if they convert to
            // 5 and 3.0, the text reads 立省8.0元.
            mImmediateRobView.setText("立省"+(hasCouponValue + rebate)+"元");

            itemView.setOnClickListener(new AllHolderClick(map));
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }


    /**
     * Captures the bound map so a click sends the data of the row that was bound when the listener
     * was created.
     */
    private class AllHolderClick implements View.OnClickListener {
        Map<String, Object> map;
        public AllHolderClick(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            try {
                Map<String, Object> mapValue = new HashMap<>();
                String port = Tools.getInstance().getString(map.get("port"));
                // The gallery list is removed from the bound map itself before serialization, so
                // it is missing both from the JSON and from the map afterwards.
                map.remove("goods_gallery_urls");
                mapValue.put("PARAM", mGson.toJson(map));
                mapValue.put("goods_id",Tools.getInstance().getString(map.get("goods_id")));
                mapValue.put("PlatformType",port);
                // PARAM carries the full row as JSON, and goods_id and PlatformType (from "port")
                // are passed as separate extras.
                Tools.getInstance().intoParamIntent(mContext,GoodsDetailActivity.class,mapValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Binds one limited-purchase goods row in a list from a loosely typed map: it reads the fields
 * through the Tools helpers, loads the thumbnail, fills the name, price and progress views, and
 * then styles the row and sets its click behaviour by the value of "buy_status". The constructor
 * looks up the child views once and prepares the image loader and Gson, so setLimitGoodsValue must
 * run after it and may run again each time the holder is reused for a new row. A click opens
 * GoodsDetailActivity with the row's data serialized as JSON.
 */
package com.obdetec.mrd.viewholders.zero;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class LimitGoodsHolder extends BaseViewHolder{
    private ImageView mGoodsImageView;
    private TextView mActGoodsNameView,mProgressTextView, mOriginPriceView,mCurrentPriceView
            ,mImmediateRobView;
    /**
     * Its maximum is the purchase limit, so its progress is measured in pieces, not in percent.
     */
    private ProgressBar mBuyrogressBar;
    private ImageLoader mImageLoader;
    private Gson mGson;

    public LimitGoodsHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        try {
            mGoodsImageView = itemView.findViewById(R.id.id_goodsImageView);
            mActGoodsNameView = itemView.findViewById(R.id.id_actGoodsNameView);
            mBuyrogressBar = itemView.findViewById(R.id.id_progressBar);
            mProgressTextView = itemView.findViewById(R.id.id_progressTextView);
            mCurrentPriceView = itemView.findViewById(R.id.id_currentPriceView);
            mOriginPriceView = itemView.findViewById(R.id.id_originPriceView);
            mImmediateRobView = itemView.findViewById(R.id.id_immediateRobView);
            // setFlags replaces the paint's existing flags, so only strike-through and
            // anti-aliasing stay set on the original-price text.
            mOriginPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            mGson = new Gson();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * A null map leaves the views with whatever the previous row put there. isShowZeroTypeData
     * only matters for status "0" rows whose current price is "0": when it is false those rows are
     * not clickable. Every status branch either sets or clears the click listener, so a reused
     * holder never keeps a listener from an earlier row unless an exception stops the method
     * early.
     */
    public void setLimitGoodsValue(Map<String, Object> map,boolean isShowZeroTypeData) {
        if (map == null)
            return;
        try {
            String imageUrl = Tools.getInstance().getString(map.get("goods_thumbnail_url"));
            String name = Tools.getInstance().getString(map.get("goods_name"));
            int maxLimit = Tools.getInstance().getInt(map.get("buy_limit"));
            String buyNum = Tools.getInstance().getString(map.get("buy_num"));
            String originPrice = Tools.getInstance().getString(map.get("goods_price"));
            String statusDesc = Tools.getInstance().getString(map.get("buy_status_desc"));
            float buyRate = Tools.getInstance().getFloat(map.get("buy_rate"));
            String buyStatus = Tools.getInstance().getString(map.get("buy_status"));
            // The value stored under "type" is what the row shows as its current price and what
            // the zero-price checks below compare against "0".
            String currentPrice = Tools.getInstance().getString(map.get("type"));
            int defaultRadius = Tools.getInstance().getDimension(mContext,R.dimen.space_6dp);
            mImageLoader.displayImage(imageUrl, mGoodsImageView, ImgUtils.mDisplayImageOptions(mContext,defaultRadius,R.mipmap.defaultpic230px));
            mActGoodsNameView.setText(name);
            mOriginPriceView.setText("￥"+originPrice);
            mCurrentPriceView.setText(currentPrice);
            mImmediateRobView.setText(statusDesc);
            mBuyrogressBar.setMax(maxLimit);
            // The rate is scaled to the limit and truncated. For example, a rate of 0.37 with a
            // limit of 200 gives progress 74.
            mBuyrogressBar.setProgress((int) (buyRate*maxLimit));
            // The default orange background is set before the branches so that a reused holder
            // does not keep the grey background from a sold-out row.
            mImmediateRobView.setBackgroundResource(R.drawable.ff900a_ff4601_bg);
            if("0".equals(buyStatus)) {//正在抢购
                String roundAll = mContext.getResources().getString(R.string.robbed_piece);
                // The format string is filled with the number already bought, shown as text such
                // as how many pieces have been grabbed.
                String roundAllText = Tools.getInstance().getFormatString(roundAll,buyNum);
                mProgressTextView.setText(roundAllText);
                if(isShowZeroTypeData == false && "0".equals(currentPrice)){
                    //刷新0元动态要删除动态点击事件
                    itemView.setOnClickListener(null);
                }else{
                    itemView.setOnClickListener(new LimitHolderClick(map));
                }
            }
            else if("1".equals(buyStatus)) {//已售罄
                mProgressTextView.setText(R.string.has_gone);
                // Sold-out rows show a full bar whatever the rate was.
                mBuyrogressBar.setProgress(maxLimit);
                mImmediateRobView.setBackgroundResource(R.drawable.bababa_15_bg);
                itemView.setOnClickListener(null);
            }
            else if("2".equals(buyStatus)){//限购
                String roundAll = mContext.getResources().getString(R.string.limit_piece);
                // The limit is turned into a string with +"" before it fills the format resource.
                String roundAllText = Tools.getInstance().getFormatString(roundAll,maxLimit+"");
                mProgressTextView.setText(roundAllText);
                // Limited rows also show a full bar and are never clickable.
                mBuyrogressBar.setProgress(maxLimit);
                itemView.setOnClickListener(null);
            }
            else {//不限购
                // With a "0" price this branch clears the listener, so the row is not clickable.
                if(!"0".equals(currentPrice)){//刷新0元动态启用点击事件
                    itemView.setOnClickListener(new LimitHolderClick(map));
                }else{
                    itemView.setOnClickListener(null);
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * Holds the map that was bound when the listener was made, so a click always sends that row's
     * data even if the holder has since been rebound with a new row.
     */
    private class LimitHolderClick implements View.OnClickListener {
        Map<String, Object> map;
        public LimitHolderClick(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            try {
                Map<String, Object> mapValue = new HashMap<>();
                String port = Tools.getInstance().getString(map.get("port"));
                // This removes the gallery list from the bound map itself, not from a copy, so the
                // list is left out of the JSON and is also gone from the map afterwards.
                map.remove("goods_gallery_urls");
                mapValue.put("PARAM", mGson.toJson(map));
                mapValue.put("goods_id",Tools.getInstance().getString(map.get("goods_id")));
                mapValue.put("PlatformType",port);
                // The extras are PARAM, holding the whole row as JSON, plus goods_id and
                // PlatformType, which is taken from "port".
                Tools.getInstance().intoParamIntent(mContext,GoodsDetailActivity.class,mapValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

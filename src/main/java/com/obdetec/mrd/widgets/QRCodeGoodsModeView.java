/*
 * Fills a goods card with a product image, name, current price, internal price and QR code, and
 * carries a selection check box that does not toggle from its own clicks. setQrCodeGoodsModeData
 * reads a product map and a JSON promotion_url string nested in it. It then loads images either
 * through Utils.glideLoadImg or through Tools.getIntentImageBitmap callbacks, whose bitmaps are
 * pushed to the views with runOnUiThread. The internal price depends on the mTbkMap field, so
 * setmTbkMap must be called before the data setter for it to take effect. The QR image is either
 * downloaded ready-made or generated on the device from the promotion web URL, with the user's
 * avatar passed to CodeCreator.createQRCode as its bitmap argument.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.google.gson.Gson;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.Map;

public class QRCodeGoodsModeView extends LinearLayout{
    private RelativeLayout m_layout;
    private ImageView m_goodsImg,m_qrcodeImg;
    private TextView m_goodsNameView,m_presentPriceView, m_internalPriceView;
    private CheckBox m_checkBox;
    private Context mContext;
    private Gson mGson;
    public QRCodeGoodsModeView(Context context) {
        this(context, null);
    }

    public QRCodeGoodsModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeGoodsModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attachToRoot true makes this view the parent of the layout's root, so the
        // findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.qr_code_goods_mode_view, this, true);
        m_checkBox = (CheckBox) findViewById(R.id.id_checkBox);
        m_layout = (RelativeLayout) findViewById(R.id.id_layout);
        m_goodsImg = (ImageView) findViewById(R.id.id_goodsImg);
        m_qrcodeImg = (ImageView) findViewById(R.id.id_qrcodeImg);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        m_presentPriceView = (TextView) findViewById(R.id.id_presentPriceView);
        m_internalPriceView = (TextView) findViewById(R.id.id_internalPriceView);
        m_checkBox.setClickable(false);
        mGson = new Gson();
    }

    /**
     * 设置数据
     */
    public void setQrCodeGoodsModeData(Map<String,Object> map, final EventNotificationListener listener){
        // A null map leaves every view as it was. Any exception in the body, such as malformed
        // JSON in goods_gallery_urls, is logged and skips every step after it, so later views such
        // as the prices stay unset.
        if(map!=null){
            try{
                String goods_gallery_urls = Tools.getInstance().getString(map.get("goods_gallery_urls"));
                String goods_name = Tools.getInstance().getString(map.get("goods_name"));
                Tools.getInstance().getString(map.get("goods_image_url"));
                float min_group_price = Tools.getInstance().getFloat(map.get("min_group_price"));
                float coupon_discount = Tools.getInstance().getFloat(map.get("coupon_discount"));
                String promotion_url = Tools.getInstance().getString(map.get("promotion_url"));
                String mrd_mp_qrcode_img_url = null;
                // Declared final and assigned on every branch so the avatar callback below can
                // capture it; it stays null when promotion_url is empty or does not parse to a
                // map, and is then passed to createQRCode as null.
                final String mrd_web_url;
                if(!TextUtils.isEmpty(promotion_url)){
                    Map<String,Object> promotionMap = JsonConvertor.getMap(promotion_url);
                    if(promotionMap!=null){
                        mrd_mp_qrcode_img_url = Tools.getInstance().getString(promotionMap.get("mrd_mp_qrcode_img_url"));
                        mrd_web_url = Tools.getInstance().getString(promotionMap.get("mrd_web_url"));
                    }else{
                        mrd_web_url = null;
                    }
                }else{
                    mrd_web_url = null;
                }

                m_goodsNameView.setText(goods_name);
                // goods_gallery_urls is expected to hold a JSON array of URL strings; only the
                // first entry is shown, and a null or empty result falls through to the thumbnail
                // branch.
                String[] goodsImageUrls = mGson.fromJson(goods_gallery_urls,String[].class);
                if(goodsImageUrls != null && goodsImageUrls.length > 0){
                    // The caller's listener fires with no arguments only on this path, after the
                    // first gallery bitmap has arrived; the thumbnail path and the QR code never
                    // notify it.
                    Tools.getInstance().getIntentImageBitmap(goodsImageUrls[0],new EventNotificationListener() {
                        @Override
                        public void messageListener(final Object... param) {
                            try{
                                if(param != null && param.length > 0){
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                m_goodsImg.setImageBitmap((Bitmap) param[0]);
                                            }catch (Exception e){
                                                Tools.getInstance().printLog(e);
                                            }
                                        }
                                    });
                                    if(listener != null){
                                        listener.messageListener();
                                    }
                                }
                            }catch (Exception e){
                                Tools.getInstance().printLog(e);
                            }
                        }
                    });
                }else{
                    String goods_thumbnail_url = Tools.getInstance().getString(map.get("goods_thumbnail_url"));
                    if(!TextUtils.isEmpty(goods_thumbnail_url)){
                        Utils.glideLoadImg(mContext, 0, goods_thumbnail_url, m_goodsImg, R.mipmap.defaultpic230px);
                    }
                }
                // The float is appended as is, so a price of 19.9 shows as 现价￥19.9.
                m_presentPriceView.setText("现价￥" + min_group_price);
                // A map set through setmTbkMap overrides the computed internal price with its
                // promotion_price text. Otherwise the coupon is subtracted: 19.9 minus 5.0 gives
                // about 14.9, which getNumberFormat formats with the argument 2.
                if(mTbkMap!=null) {
                    String promotionPrice = Tools.getInstance().getString(mTbkMap.get("promotion_price"));
                    m_internalPriceView.setText("内购价￥" + promotionPrice);
                }else{
                    m_internalPriceView.setText("内购价￥" + Tools.getInstance().getNumberFormat(min_group_price - coupon_discount, 2));
                }
                // A ready-made QR image URL from the promotion data wins; only when it is missing
                // is a code generated on the device.
                if(!TextUtils.isEmpty(mrd_mp_qrcode_img_url)){
                    Utils.glideLoadImg(mContext, 0, mrd_mp_qrcode_img_url, m_qrcodeImg, R.mipmap.defaultpic230px);
                }else{
                    String avatar = Constants.getInstance().getUserInfoEntity().getAvatar();
                    Tools.getInstance().getIntentImageBitmap(avatar, new EventNotificationListener() {
                        @Override
                        public void messageListener(final Object... params) {
                            try{
                                if(params != null && params.length > 0){
                                    // The code is 400 by 400 pixels. Null or recycled results are
                                    // dropped, so the view keeps its previous image.
                                    final Bitmap bitmap = CodeCreator.createQRCode(mrd_web_url, 400, 400, (Bitmap) params[0]);
                                    if(bitmap != null && ! bitmap.isRecycled()){
                                        ((Activity)mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try{
                                                    m_qrcodeImg.setImageBitmap(bitmap);
                                                }catch (Exception e){
                                                    Tools.getInstance().printLog(e);
                                                }
                                            }
                                        });
                                    }
                                }
                            }catch (Exception e){
                                Tools.getInstance().printLog(e);
                            }
                        }
                    });
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }


    /**
     * Exposes the card's inner root layout so callers can reach it directly.
     */
    public RelativeLayout getM_layout() {
        return m_layout;
    }

    /**
     * The only way the check box changes state, since its own clicks are disabled in the
     * constructor.
     */
    public void setCheckBox(boolean value){
        m_checkBox.setChecked(value);
    }

    public boolean isCheckBox() {
        return m_checkBox.isChecked();
    }

    /**
     * Optional override for the internal price. It is read only when setQrCodeGoodsModeData runs,
     * so changing it later has no effect on an already filled card.
     */
    private Map<String,Object> mTbkMap;

    public void setmTbkMap(Map<String, Object> map) {
        this.mTbkMap = map;
    }
}

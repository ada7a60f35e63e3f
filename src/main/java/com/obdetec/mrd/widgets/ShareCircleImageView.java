/*
 * Builds a shareable promotional card from a server-supplied map. A main image is loaded from
 * img_url, and render_type then picks one of three layouts: a QR code overlaid at a configured
 * spot on the image (1), a goods panel with title, prices and a QR code (2), or the bare image
 * (anything else). A QR code is either encoded locally from a url or downloaded, and when no
 * download path is given the path is first fetched from api/share/invite. Each downloaded bitmap
 * is applied on the UI thread, and the caller's listener is notified each time a piece of the card
 * is ready, so it can fire more than once per call.
 */
package com.obdetec.mrd.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.Map;

/**
 * The view's context must be an Activity, because downloaded bitmaps are applied through
 * Activity.runOnUiThread.
 */
public class ShareCircleImageView extends LinearLayout {

    private Context mContext;
    /**
     * m_qrcodeImg1 is the overlay QR image used by render type 1, and m_qrcodeImg is the QR image
     * inside the goods panel used by render type 2.
     */
    private ImageView m_imageViewPager,m_qrcodeImg,m_qrcodeImg1;
    private TextView m_goodsNameView,m_originalMoneyView,m_arrivalMoneyView;
    private LinearLayout m_topLayout;
    private RelativeLayout m_bottomLayout;

    public ShareCircleImageView(Context context) {
       this(context,null);
    }

    public ShareCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShareCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.share_circle_image_view,this,true);
        m_imageViewPager = (ImageView) findViewById(R.id.id_imageViewPager);
        m_goodsNameView = (TextView) findViewById(R.id.id_goodsNameView);
        m_originalMoneyView = (TextView) findViewById(R.id.id_originalMoneyView);
        m_arrivalMoneyView = (TextView) findViewById(R.id.id_arrivalMoneyView);
        m_qrcodeImg = (ImageView) findViewById(R.id.id_qrcodeImg);
        m_topLayout = (LinearLayout) findViewById(R.id.id_topLayout);
        m_bottomLayout = (RelativeLayout) findViewById(R.id.id_bottomLayout);
        m_qrcodeImg1 = (ImageView) findViewById(R.id.id_qrcodeImg1);
    }

    /**
     * A null map does nothing and never notifies listener. Every exception is caught and logged,
     * so a malformed map can leave the card partly filled and listener uncalled. For render_type 1
     * or 2 with an img_url and a working QR step, listener fires twice: once for the main image
     * and once for the QR code.
     */
    public void setShareCircleImageData(Map<String, Object> mapData,final EventNotificationListener listener){
        if (mapData != null){
            try {
                String imgurl = Tools.getInstance().getString(mapData.get("img_url"));
                final int renderType = Tools.getInstance().getInt(mapData.get("render_type"));
                String qrCodeConfigs = Tools.getInstance().getString(mapData.get("qrcode_configs"));
                String goodsConfigs = Tools.getInstance().getString(mapData.get("goods_configs"));
                // An empty img_url skips the main image, and with it the notification for that
                // image.
                if (!TextUtils.isEmpty(imgurl)){
                    Tools.getInstance().getIntentImageBitmap(imgurl,new EventNotificationListener() {
                        @Override
                        public void messageListener(final Object... param) {
                            try {
                                if (param != null && param.length > 0){
                                    Activity activity = (Activity)mContext;
                                    // runOnUiThread sets the bitmap on the UI thread whichever
                                    // thread delivers the download result; the cast needs the
                                    // view's context to be an Activity.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                m_imageViewPager.setImageBitmap((Bitmap) param[0]);
                                                if (listener != null) listener.messageListener();
                                            }catch (Exception e){
                                                Tools.getInstance().printLog(e);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Tools.getInstance().printLog(e);
                            }
                        }
                    });
                }

                // Render type 1 collapses the card to just the image and then positions the QR
                // overlay on it.
                if (renderType == 1){
                    ViewGroup.LayoutParams layoutParams = m_topLayout.getLayoutParams();
                    // The top layout takes the image's layout width and loses its padding and
                    // background, so the card is exactly the size of the image.
                    layoutParams.width = m_imageViewPager.getLayoutParams().width;
                    m_topLayout.setLayoutParams(layoutParams);
                    m_topLayout.setBackgroundResource(R.color.transparent);
                    m_topLayout.setPadding(0,0,0,0);
                    m_bottomLayout.setVisibility(GONE);
                    Map<String, Object> qrCodeMap = JsonConvertor.getMap(qrCodeConfigs);
                    int type = Tools.getInstance().getInt(qrCodeMap.get("type"));
                    String url = Tools.getInstance().getString(qrCodeMap.get("url"));
                    String path = Tools.getInstance().getString(qrCodeMap.get("path"));
                    int x = Tools.getInstance().getInt(qrCodeMap.get("x"));
                    int y = Tools.getInstance().getInt(qrCodeMap.get("y"));
                    int size = Tools.getInstance().getInt(qrCodeMap.get("size"));
                    // The cast assumes the overlay sits in a RelativeLayout, where the margins act
                    // as pixel offsets from the top-left corner; for example x=20, y=30, size=120
                    // gives a 120 by 120 square placed 20 in and 30 down.
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) m_qrcodeImg1.getLayoutParams();
                    layoutParams2.width = size;
                    layoutParams2.height = size;
                    layoutParams2.setMargins(x,y,0,0);
                    m_qrcodeImg1.setLayoutParams(layoutParams2);
                    m_qrcodeImg1.setVisibility(VISIBLE);
                    // QR type 0 encodes url locally into a 400 by 400 bitmap. Type 1 uses a
                    // downloaded image, taken from path directly or first requested from the
                    // server. Any other type leaves the overlay empty and sends no QR
                    // notification.
                    if (type == 0){
                        Bitmap bitmap = CodeCreator.createQRCode(url, 400, 400, null);
                        // A null bitmap from the encoder leaves the QR image blank and skips the
                        // notification.
                        if (bitmap != null) {
                            m_qrcodeImg1.setImageBitmap(bitmap);
                            if (listener != null) listener.messageListener();
                        }
                    }else if (type == 1){
                        if (!TextUtils.isEmpty(path)){
                            displayShareInviterCode(path,listener,m_qrcodeImg1);
                        }else {
                            getShareInviterCode("",listener,m_qrcodeImg1);
                        }
                    }
                }else if (renderType == 2){
                    Map<String, Object> goodsMap = JsonConvertor.getMap(goodsConfigs);
                    String goods_id = Tools.getInstance().getString(goodsMap.get("goods_id"));
                    String title = Tools.getInstance().getString(goodsMap.get("title"));
                    String price = Tools.getInstance().getString(goodsMap.get("price"));
                    String promotion = Tools.getInstance().getString(goodsMap.get("promotion"));
                    Tools.getInstance().getFloat(goodsMap.get("selling_num"));
                    Tools.getInstance().getFloat(goodsMap.get("commission"));
                    m_goodsNameView.setText(title);
                    m_originalMoneyView.setText(price);
                    m_arrivalMoneyView.setText(promotion);
                    Map<String, Object> qrCodeMap = JsonConvertor.getMap(qrCodeConfigs);
                    int type = Tools.getInstance().getInt(qrCodeMap.get("type"));
                    String url = Tools.getInstance().getString(qrCodeMap.get("url"));
                    String path = Tools.getInstance().getString(qrCodeMap.get("path"));

                    if (type == 0){
                        Bitmap bitmap = CodeCreator.createQRCode(url, 400, 400, null);
                        if (bitmap != null) {
                            m_qrcodeImg.setVisibility(VISIBLE);
                            m_qrcodeImg.setImageBitmap(bitmap);
                            if (listener != null) listener.messageListener();
                        }
                    }else if (type == 1){
                        if (!TextUtils.isEmpty(path)){
                            displayShareInviterCode(path,listener,m_qrcodeImg);
                        }else {
                            // The goods id from goods_configs is passed so the invite code is
                            // requested for this product. An empty id is left out of the request.
                            getShareInviterCode(goods_id,listener,m_qrcodeImg);
                        }
                    }

                }else {
                    // Any other render type has no QR step, so listener fires at once without
                    // waiting for the main image, and the card collapses to the image as in type
                    // 1.
                    if (listener != null) listener.messageListener();
                    m_bottomLayout.setVisibility(GONE);
                    m_topLayout.setBackgroundResource(R.color.transparent);
                    m_topLayout.setPadding(0,0,0,0);
                    ViewGroup.LayoutParams layoutParams = m_topLayout.getLayoutParams();
                    layoutParams.width = m_imageViewPager.getLayoutParams().width;
                    m_topLayout.setLayoutParams(layoutParams);
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * Requests a QR image location from api/share/invite and passes the returned qrcode field to
     * displayShareInviterCode, so listener fires only after that second download. An empty
     * response body does nothing. A failed request shows the error as a toast and never notifies
     * listener.
     */
    private void getShareInviterCode(String goodsId,final EventNotificationListener listener,final ImageView qrcodeImg){
        try {
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            // goods_id is set only when non-empty; otherwise it stays unset on the request entity.
            if (!TextUtils.isEmpty(goodsId)){
                httpParamsEntity.setGoods_id(goodsId);
            }
            HttpRequest.requestHttpParams(httpParamsEntity, "api/share/invite", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String msg) {
                    try {
                        if (!TextUtils.isEmpty(msg)){
                            Map<String, Object> mapData = JsonConvertor.getMap(msg);
                            String qrcode = Tools.getInstance().getString(mapData.get("qrcode"));
                            displayShareInviterCode(qrcode,listener,qrcodeImg);
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String error, int failCode) {
                    Tools.getInstance().myToast(mContext,error,true);
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Downloads the image at url into qrcodeImg and then notifies listener, both on the UI thread.
     * An empty result array shows nothing and does not call listener.
     */
    private void displayShareInviterCode(String url,final EventNotificationListener listener,final ImageView qrcodeImg){
        try {
            Tools.getInstance().getIntentImageBitmap(url, new EventNotificationListener() {
                @Override
                public void messageListener(final Object... param) {
                    if (param != null && param.length > 0) {
                        Activity activity = (Activity) mContext;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrcodeImg.setImageBitmap((Bitmap) param[0]);
                                if (listener != null) listener.messageListener();
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}

/*
 * Renders one page of a share-image pager: it takes a goods id, page numbers and a JSON string
 * through its arguments, parses that JSON into a map in initData and hands it to updateData.
 * updateData picks a layout by render_type. A value of 1 shows the share image with a QR code
 * placed at cached coordinates, 2 fills a goods card from cached responses keyed by endpoint plus
 * id, and anything else shows only the image. The QR code is either generated from a URL, loaded
 * from a stored path, or fetched from the invite endpoint. A long press opens a save dialog that
 * snapshots whichever layout is visible into the photo album, a tap closes the host activity, and
 * the check button opens goods details using the goods id read from the cache.
 */
package com.obdetec.mrd.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.ImageSaveDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.HashMap;
import java.util.Map;

public class ShareCircleSingleImgFragment extends BaseFragment{

    /**
     * Argument values kept as strings; the page numbers arrive as text because getInstance stores
     * them with putString, and mMapValue is the raw JSON for this page.
     */
    private String mGoodId, mTotalPosition, mCurrentPosition, mMapValue;

    /**
     * Only the first extra value is used, converted through Tools.getString; for example
     * getInstance(id, 2, 5, json) later shows "2/5". With no extra value the VALUE key is never
     * set, so initData finds mMapValue empty and skips parsing.
     */
    public static ShareCircleSingleImgFragment getInstance(String goodId, int current, int total, String...values){
        ShareCircleSingleImgFragment fragment = new ShareCircleSingleImgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("GOOD_ID", goodId);
        bundle.putString("CURRENT", current + "");
        bundle.putString("TOTAL", total + "");
        if(values != null && values.length > 0){
            bundle.putString("VALUE", Tools.getInstance().getString(values[0]));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null and the pager label reads "null/null", since
        // string concatenation turns null into that text. Arguments survive recreation, so these
        // fields are rebuilt here each time.
        if (getArguments() != null) {
            mGoodId = getArguments().getString("GOOD_ID");
            mTotalPosition = getArguments().getString("TOTAL");
            mCurrentPosition = getArguments().getString("CURRENT");
            mMapValue = getArguments().getString("VALUE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView fills the view fields that initData and initEvent use, and
        // initEvent attaches a listener to the dialog that initData creates.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.adapter_share_circle_single_img_view, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Every id looked up here must exist in the inflated layout, or later calls on the field
        // fail.
        m_pageView = view.findViewById(R.id.id_pageView);
        m_imageViewPager = view.findViewById(R.id.id_imageViewPager);
        m_goodsNameView = view.findViewById(R.id.id_goodsNameView);
        m_originalMoneyView = view.findViewById(R.id.id_originalMoneyView);
        m_arrivalMoneyView = view.findViewById(R.id.id_arrivalMoneyView);
        m_qrcodeImg = view.findViewById(R.id.id_qrcodeImg);
        m_earnMoneyView = view.findViewById(R.id.id_earnMoneyView);
        m_buyNubmerView = view.findViewById(R.id.id_buyNubmerView);
        m_buyView = view.findViewById(R.id.id_buyView);
        m_layout = view.findViewById(R.id.id_layout);
        m_topLayout = view.findViewById(R.id.id_topLayout);
        m_iconImg = view.findViewById(R.id.id_iconImg);
        m_checkGoodsButton = view.findViewById(R.id.id_checkGoodsButton);
        m_bottomLayout = view.findViewById(R.id.id_bottomLayout);
        m_goodsInfoLayout = view.findViewById(R.id.id_goodsInfoLayout);
        m_qrcodeImg1 = view.findViewById(R.id.id_qrcodeImg1);
        m_orgImgView = view.findViewById(R.id.id_orgImgView);
        m_orgLayout = view.findViewById(R.id.id_orgLayout);
    }

    /**
     * Filled only on the render_type 2 path from the cached goods response, not from the GOOD_ID
     * argument; otherwise it stays null when the check button uses it.
     */
    private String mGoodsId;
    /**
     * Read later inside the showRenderTypeOne image callback, so it is set here before updateData
     * runs.
     */
    private DisplayMetrics mMetrics;
    private Map<String, Object> mMap;
    private ImageSaveDialog mImageSaveDialog;

    @Override
    protected void initData() {
        super.initData();
        m_pageView.setText(mCurrentPosition + "/" + mTotalPosition);
        try {
            mImageSaveDialog = new ImageSaveDialog(getActivity(), R.style.dialog);
            mMetrics = this.getResources().getDisplayMetrics();
            if(!TextUtils.isEmpty(mMapValue)){
                // A plain text replacement of every occurrence of the key name before parsing, so
                // the parsed map carries "param" wherever the JSON had "nameValuePairs".
                mMapValue = mMapValue.replaceAll("nameValuePairs", "param");
                mMap = JsonConvertor.getMap(mMapValue);
                if(mMap != null && mMap.size() > 0){
                    // The extra "mySelf" argument only matters by being present: it makes
                    // updateData download the image as a bitmap instead of using Glide when
                    // render_type is nonzero.
                    updateData(mMap, "mySelf");
                }
            }
        }catch (Exception e){
            // Any failure here is logged and leaves the page showing only its pager label.
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_layout.setOnClickListener(this);
        m_checkGoodsButton.setOnClickListener(this);
        // Returning true consumes the long press, so the click listener on the same layout does
        // not also finish the activity.
        m_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mImageSaveDialog != null){
                    mImageSaveDialog.show();
                }
                return true;
            }
        });
        // Runs when the dialog signals; the params are ignored. The original-image layout is
        // captured whenever it is visible (render_type 1 and the fallback), otherwise the top
        // layout used by render_type 2.
        mImageSaveDialog.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... params) {
                Bitmap bitmap = null;
                if(m_orgLayout.getVisibility() == View.VISIBLE){
                    bitmap = Tools.getInstance().createViewBitmap(m_orgLayout);
                }else{
                    bitmap = Tools.getInstance().createViewBitmap(m_topLayout);
                }
                // A toast appears only on success; a failed save gives no message.
                boolean success = Tools.getInstance().
                        saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(),
                                ShareCircleSingleImgFragment.this.getActivity());
                if(success){
                    Tools.getInstance().myToast(getActivity(),
                            getResources().getString(R.string.img_save_success), true);
                }
                // The snapshot exists only for saving, so it is recycled right after the album
                // write.
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Exposes the goods-card layout, which is the one the save path captures when the
     * original-image layout is hidden.
     */
    public LinearLayout getCuteWidget() {
        return m_topLayout;
    }

    /**
     * A null map is ignored. The values varargs are checked only for presence, never read.
     */
    public void updateData(Map<String , Object> map, String...values) {
        if(map == null){
            return;
        }
        try {
            mMap = map;
            String id = Tools.getInstance().getString(map.get("id"));
            String img_url = Tools.getInstance().getString(map.get("img_url"));
            final int render_type = Tools.getInstance().getInt(map.get("render_type"));
            if(!TextUtils.isEmpty(img_url)){
                // With a caller flag and a nonzero render_type, the image is downloaded as a
                // bitmap; otherwise Glide loads it with a placeholder. Since render_type is
                // nonzero here, only type 1 passes the inner check, which sizes the icon to a
                // tenth of the bitmap width: a 1080-pixel-wide image gives a 108 by 108 icon.
                if(values != null && values.length > 0 && render_type != 0){
                    Tools.getInstance().getIntentImageBitmap(img_url, new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... params) {
                            try {
                                if(params != null && params.length > 0){
                                    final Bitmap bitmap = (Bitmap) params[0];
                                    // The bitmap is applied inside runOnUiThread because view
                                    // changes must run on the main thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                m_imageViewPager.setImageBitmap(bitmap);
                                                if(render_type == 0 || render_type == 1){
                                                    ViewGroup.LayoutParams lp = m_iconImg.getLayoutParams();
                                                    int width = bitmap.getWidth()/10;
                                                    lp.width = lp.height = width;
                                                    m_iconImg.setLayoutParams(lp);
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
                    });
                }else{
                    Utils.glideLoadImg(getActivity(), 0, img_url,
                            m_imageViewPager, R.mipmap.defaultpic230px);
                }
            }
            // For render_type 1 the same image URL is loaded again into the original-image view by
            // showRenderTypeOne, on top of the load above.
            if(render_type == 1){
                showRenderTypeOne(img_url, id);
            }else if(render_type == 2){
                // Cache keys are endpoint text joined to the id, so id "15" reads
                // "api/share/createImggoods15". The values are written by other code, and a
                // missing entry leads to an exception that the outer catch handles.
                String sMap = DbCacheDao.getInstance(getActivity())
                        .searchValue("api/share/createImggoods" +id);
                Map<String, Object> map1 = JsonConvertor.getMap(sMap);
                mGoodsId = Tools.getInstance().getString(map1.get("goods_id"));
                String title = Tools.getInstance().getString(map1.get("title"));
                String price = Tools.getInstance().getString(map1.get("price"));
                String promotion = Tools.getInstance().getString(map1.get("promotion"));
                int selling_num = Tools.getInstance().getInt(map1.get("selling_num"));
                float commission = Tools.getInstance().getFloat(map1.get("commission"));
                m_goodsNameView.setText(title);
                m_originalMoneyView.setText(price);
                m_arrivalMoneyView.setText(promotion);
                m_earnMoneyView.setText("" + commission);
                // A zero or negative sales count hides both the number and its label instead of
                // showing 0.
                if(selling_num <= 0){
                    m_buyNubmerView.setVisibility(View.GONE);
                    m_buyView.setVisibility(View.GONE);
                }else{
                    m_buyNubmerView.setText("" + selling_num);
                }
                String imgqrcode = DbCacheDao.getInstance(getActivity()).searchValue("api/share/createImgqrcode" +id);
                Map<String, Object> imgqrcodeMap = JsonConvertor.getMap(imgqrcode);
                // QR type 0 means the code is generated locally at 400 by 400 from url. Any other
                // type loads an image from path, or, when path is empty, asks the invite endpoint
                // using the cached goods id.
                int type = Tools.getInstance().getInt(imgqrcodeMap.get("type"));
                String url = Tools.getInstance().getString(imgqrcodeMap.get("url"));
                String path = Tools.getInstance().getString(imgqrcodeMap.get("path"));
                if(type == 0){
                    Bitmap qrBitmap = CodeCreator.createQRCode(url,400,400, null);
                    if(qrBitmap != null){
                        m_qrcodeImg.setImageBitmap(qrBitmap);
                    }
                }else{
                    if(!TextUtils.isEmpty(path)){
                        displayShareInviterCode(path, m_qrcodeImg);
                    }else{
                        getShareInviterCode(mGoodsId, m_qrcodeImg);
                    }
                }
            }else{
                // Fallback for every render_type other than 1 and 2, including 0: the goods
                // layouts are hidden and only the original image is shown through Glide.
                m_bottomLayout.setVisibility(View.GONE);
                m_goodsInfoLayout.setVisibility(View.GONE);
                m_topLayout.setVisibility(View.GONE);
                
                m_orgLayout.setVisibility(View.VISIBLE);
                m_orgImgView.setVisibility(View.VISIBLE);
                Utils.glideLoadImg(getActivity(), 0, img_url,
                        m_orgImgView, R.mipmap.defaultpic230px);

            }


        } catch (Exception e) {
           // Any failure leaves whatever views were already updated, so the page may be partly
           // filled.
           e.printStackTrace();
        }
    }
    
    /**
     * Shows the original image with a QR overlay whose size and top-left margins come from the
     * createImgqrcode cache, in pixels. For example, x 40, y 600 and size 200 give a 200 by 200
     * image 40 pixels from the left and 600 from the top. The cast requires the QR view to sit in
     * a RelativeLayout; if it does not, the exception is logged here.
     */
    private void showRenderTypeOne(final String share_img, String id){
        try {
            m_orgLayout.setVisibility(View.VISIBLE);
            m_orgImgView.setVisibility(View.VISIBLE);
            String qrcode = DbCacheDao.getInstance(getActivity()).searchValue("api/share/createImgqrcode" +id);
            Map<String, Object> qrcodeMap = JsonConvertor.getMap(qrcode);
            int type = Tools.getInstance().getInt(qrcodeMap.get("type"));
            String url =  Tools.getInstance().getString(qrcodeMap.get("url"));
            String path =  Tools.getInstance().getString(qrcodeMap.get("path"));
            int x =  Tools.getInstance().getInt(qrcodeMap.get("x"));
            int y =  Tools.getInstance().getInt(qrcodeMap.get("y"));
            int size =  Tools.getInstance().getInt(qrcodeMap.get("size"));

            Tools.getInstance().getIntentImageBitmap(share_img, new EventNotificationListener() {
                @Override
                public void messageListener(final Object... params) {
                    try {
                        if(params != null && params.length > 0){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = (Bitmap) params[0];
                                    // If the download yields no bitmap, Glide retries the same URL
                                    // with a placeholder.
                                    if(bitmap != null){
                                        m_orgImgView.setImageBitmap(bitmap);
                                        if(bitmap.getWidth() >= mMetrics.widthPixels){
                                            int maxHeight = mMetrics.heightPixels;
                                        }

                                    }else{
                                        Utils.glideLoadImg(getActivity(), 0, share_img,
                                                m_orgImgView, R.mipmap.defaultpic230px);
                                    }
                                }
                            });
                        }
                    }catch (Exception e){
                         Tools.getInstance().printLog(e);
                    }
                }
            });
            
            // These are hidden synchronously, before the image callback arrives, so the save
            // dialog captures the original-image layout.
            m_topLayout.setVisibility(View.GONE);
            m_bottomLayout.setVisibility(View.GONE);
            m_goodsInfoLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) m_qrcodeImg1.getLayoutParams();
            param.width= size;
            param.height= size;
            param.setMargins(x, y, 0, 0);
            m_qrcodeImg1.setLayoutParams(param);
            m_qrcodeImg1.setVisibility(View.VISIBLE);
            
            if(type == 0){
                Bitmap qrBitmap = CodeCreator.createQRCode(url,400,400, null);
                if(qrBitmap != null){
                    m_qrcodeImg1.setImageBitmap(qrBitmap);
                }
            }else{
                if(!TextUtils.isEmpty(path)){
                    displayShareInviterCode(path, m_qrcodeImg1);
                }else{
                    // Passing an empty id makes getShareInviterCode send the request without
                    // goods_id.
                    getShareInviterCode("", m_qrcodeImg1);
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }
    /**
     * Requests the invite endpoint with its own callback, reads the qrcode field from the response
     * and loads it as an image URL into the given view. On failure the server message is shown as
     * a toast.
     */
    private void getShareInviterCode(String goods_id, final ImageView m_qrcodeImg){
        try{
            HttpParamsEntity entity = new HttpParamsEntity();
            if(!TextUtils.isEmpty(goods_id)){
                entity.setGoods_id(goods_id);
            }
            HttpRequest.requestHttpParams(entity, "api/share/invite", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String json) {
                    try {
                        // An empty response leaves the QR view as it was.
                        if(!TextUtils.isEmpty(json)){
                            Map<String, Object> map = JsonConvertor.getMap(json);
                            String qrcode = Tools.getInstance().getString(map.get("qrcode"));
                            displayShareInviterCode(qrcode, m_qrcodeImg);
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }

                }

                @Override
                public void onRequestFail(String message, int code) {
                    Tools.getInstance().myToast(getActivity(), message, true);
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * Loads the code image through Glide with the default placeholder; errors are only logged.
     */
    private void displayShareInviterCode(String qrcode, ImageView qrcodeImg){
        try{
            Utils.glideLoadImg(getActivity(), 0, qrcode,
                    qrcodeImg, R.mipmap.defaultpic230px);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Filled by initView; they are null before onCreateView runs.
     */
    private ImageView m_imageViewPager, m_qrcodeImg, m_iconImg, m_qrcodeImg1, m_orgImgView;
    private TextView m_pageView, m_goodsNameView, m_originalMoneyView, m_arrivalMoneyView, m_buyNubmerView, m_buyView, m_earnMoneyView;
    private ConstraintLayout m_layout, m_goodsInfoLayout;
    private RelativeLayout m_bottomLayout, m_orgLayout;
    private LinearLayout m_topLayout;
    private Button m_checkGoodsButton;


    @Override
    public void onRequestFail(String message, int code) {
        super.onRequestFail(message, code);
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
    }

    /**
     * The fragment-level request callbacks only hand data to the base class; the invite request
     * above uses its own anonymous callback instead of these.
     */
    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }

    /**
     * A tap on the root layout closes the host activity. The check button opens goods details with
     * mGoodsId and a fixed port value, so outside render_type 2 the goods id passed on is null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.id_layout:
                getActivity().finish();
                break;
            case R.id.id_checkGoodsButton:
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("goods_id", mGoodsId);
                    map.put("port", "pdd");
                    Tools.getInstance().intoParamIntent(getActivity(), GoodsDetailActivity.class, map);
                }catch (Exception e){
                    Tools.getInstance().printLog(e);
                }
                break;
        }

    }

    /**
     * These lifecycle overrides only call the base class; no extra state is saved, since onCreate
     * restores everything from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

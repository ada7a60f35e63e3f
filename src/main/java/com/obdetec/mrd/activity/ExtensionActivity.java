/*
 * Builds the promotion-share screen for one item from the intent's "PARAM" JSON, "goods_id" and
 * "port". initData renders any PARAM data at once and records a platform switch type in the
 * Constants singleton. That switch type picks which goods_share endpoint is requested, and the
 * reply is rendered again through serviceJsonData. The user checks one of three mode views, which
 * behave like radio buttons, and toggles WechatFriendCircleView between friend and friend-circle
 * sharing. shareExtension then sends a link or image through UMengShare, or copies text and shares
 * the circle image. mMap holds the latest item data that all of these steps read.
 */
package com.obdetec.mrd.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.obdetec.mrd.widgets.FriendCircleCopyView;
import com.obdetec.mrd.widgets.FriendCircleImageView;
import com.obdetec.mrd.widgets.GroupModeView;
import com.obdetec.mrd.widgets.ImmediateButtonView;
import com.obdetec.mrd.widgets.IssueModeView;
import com.obdetec.mrd.widgets.QRCodeGoodsModeView;
import com.obdetec.mrd.widgets.WechatFriendCircleView;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExtensionActivity extends MRDActivity {
    private WechatFriendCircleView m_wechatFriendCircleView;
    private ScrollView m_friendCircleScroll;
    private ScrollView m_wechatScrollView;
    private GroupModeView m_groupModeView;
    private IssueModeView m_issueModeView;
    private QRCodeGoodsModeView m_qrcodeGoodsModeView;
    private ImmediateButtonView m_immediateButtonView;
    private FriendCircleCopyView m_friendCircleCopyView;
    private FriendCircleImageView m_friendCircleImageView;
    /**
     * Latest parsed item data; it is overwritten by each serviceJsonData call, so a server reply
     * replaces the PARAM data. shareExtension reads prices, names and URLs from it.
     */
    private Map<String,Object> mMap;
    //whether the share image has already been generated
    private boolean isSwitch;
    /**
     * Single-thread scheduler; its only task, EchoServer, shuts it down on its first run.
     */
    private ScheduledExecutorService mExecutor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension);

        ToolBarUtils.setStatusTextColor(true, this);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        m_wechatFriendCircleView = (WechatFriendCircleView) findViewById(R.id.id_wechatFriendCircleView);
        m_friendCircleScroll = (ScrollView) findViewById(R.id.id_friendCircleScroll);
        m_wechatScrollView = (ScrollView) findViewById(R.id.id_wechatScrollView);
        m_friendCircleCopyView = (FriendCircleCopyView) findViewById(R.id.id_friendCircleCopyView);
        m_friendCircleImageView = (FriendCircleImageView) findViewById(R.id.id_friendCircleImageView);
        m_groupModeView = (GroupModeView) findViewById(R.id.id_groupModeView);
        m_issueModeView = (IssueModeView) findViewById(R.id.id_issueModeView);
        m_qrcodeGoodsModeView = (QRCodeGoodsModeView) findViewById(R.id.id_qrcodeGoodsModeView);
        m_immediateButtonView = (ImmediateButtonView) findViewById(R.id.id_immediateButtonView);
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBarColor(R.color.white);
        mExecutor = Executors.newScheduledThreadPool(1);
        try{
            String mParamsJsonStr = getIntent().getStringExtra("PARAM");
            String goods_id = getIntent().getStringExtra("goods_id");
            String port = getIntent().getStringExtra("port");
            // PARAM, when present, fills the views before the network reply arrives.
            if(!TextUtils.isEmpty(mParamsJsonStr)){
                //外部传来的参数处理
                serviceJsonData(mParamsJsonStr);
            }
            // Maps the port extra to a switch type. If the port matches none of the three
            // platforms, the switch type keeps whatever value the Constants singleton already held
            // from an earlier screen.
            if((Constants.platform.tb+"").equals(port)){
                Constants.getInstance().setSwitchType("MRD_TBK");
            }else if((Constants.platform.jd+"").equals(port)){
                Constants.getInstance().setSwitchType("MRD_JD");
            }else if((Constants.platform.pdd+"").equals(port)){
                Constants.getInstance().setSwitchType("MRD_PDD");
            }
            httpParamsEntity.setGoods_id(Tools.getInstance().getString(goods_id));
            // The stored switch type, not the port directly, chooses the endpoint. For the TBK
            // type, the PARAM JSON is also passed to three of the views as their TBK map.
            if(Constants.getInstance().getSwitchType().equals("MRD_JD")){
                HttpRequest.requestHttpParams(httpParamsEntity,"api/jd/goods_share",this);
            }else if(Constants.getInstance().getSwitchType().equals("MRD_PDD")){
                HttpRequest.requestHttpParams(httpParamsEntity,"api/pdd/goods_share",this);
            }else if(Constants.getInstance().getSwitchType().equals("MRD_TBK")){
                HttpRequest.requestHttpParams(httpParamsEntity,"api/tbk/goods_share",this);
                Map<String,Object> mTbkMap = JsonConvertor.getMap(mParamsJsonStr);
                if(mTbkMap != null){
                    m_issueModeView.setmTbkMap(mTbkMap);
                    m_qrcodeGoodsModeView.setmTbkMap(mTbkMap);
                    m_friendCircleCopyView.setmTbkMap(mTbkMap);
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
        // Cleared here so the first switch to friend-circle mode on this screen builds the share
        // image.
        isSwitch = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only the first type string is checked; any value other than the two known ones leaves
        // the visible panel unchanged.
        m_wechatFriendCircleView.setmListener(new MessageVerificateListener() {
            @Override
            public void messageListener(String... types) {
                if (types != null && types.length > 0) {
                    if (types[0].equals("WECHAT_FRIEND")) {
                        changeControl(true);
                    } else if (types[0].equals("WECHAT_FRIEND_CIRCLE")) {
                        changeControl(false);
                    }
                }
            }
        });
        m_groupModeView.setOnClickListener(this);
        m_issueModeView.setOnClickListener(this);
        m_qrcodeGoodsModeView.setOnClickListener(this);
        m_immediateButtonView.setOnClickListener(this);
    }

    /**
     * true shows the WeChat-friend panel and false shows the friend-circle panel. INVISIBLE keeps
     * the hidden panel's layout space. Only the false path may build the share image.
     */
    private void changeControl(boolean changType){
        try{
            if(changType){
                m_friendCircleScroll.setVisibility(View.INVISIBLE);
                m_wechatScrollView.setVisibility(View.VISIBLE);
            }else{
                m_wechatScrollView.setVisibility(View.INVISIBLE);
                m_friendCircleScroll.setVisibility(View.VISIBLE);
                try{
                    // The flag is set before the work, so an image is attempted once per screen,
                    // and a failure is logged and not retried on later switches.
                    if(!isSwitch){
                        isSwitch = true;
                        // Renders the QR-code goods layout to a bitmap and keeps it only as a
                        // Base64 string.
                        Bitmap bitmap = Tools.getInstance().createViewBitmap(m_qrcodeGoodsModeView.getM_layout());
                        String key = Tools.getInstance().bitmapToBase64(bitmap);
                        // Stores the string under the "api/share/extension" key, updating the row
                        // when a value already exists and inserting one otherwise, so the key
                        // holds only the latest image.
                        if(!TextUtils.isEmpty(DbCacheDao.getInstance(ExtensionActivity.this).searchValue("api/share/extension"))){
                            DbCacheDao.getInstance(ExtensionActivity.this).updateValue("api/share/extension",key);
                        }else{
                            DbCacheDao.getInstance(ExtensionActivity.this).insertValue("api/share/extension",key);
                        }
                        m_friendCircleImageView.setCircleImageList(this.mMap,key);
                        // The bitmap can be recycled here because the friend-circle view and the
                        // cache received only the Base64 string.
                        if(bitmap != null && !bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    }
                }catch (Exception e){
                    Tools.getInstance().printLog(e);
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String response) {
        super.serviceJsonData(response);
        try{
            if(!TextUtils.isEmpty(response)){
                Map<String,Object> map = JsonConvertor.getMap(response);
                mMap = map;
                // Read before the views are filled; the value is handed to the share button at the
                // end.
                float promotion_price = Tools.getInstance().getFloat(map.get("promotion_price_self"));
                m_groupModeView.setGroupModeData(map);
                m_issueModeView.setIssueModeData(map);
                m_qrcodeGoodsModeView.setQrCodeGoodsModeData(map,new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... tag) {

                        try{
                            // Runs EchoServer immediately with a 2000 ms repeat delay. Because
                            // EchoServer shuts the executor down, it runs once. A later callback
                            // then fails with RejectedExecutionException, which is caught and
                            // logged.
                            mExecutor.scheduleWithFixedDelay(new EchoServer(), 0, 2000, TimeUnit.MILLISECONDS);
                        }catch (Exception e){
                            Tools.getInstance().printLog(e);
                        }
                    }
                });
                m_friendCircleCopyView.setFriendCircleData(map);
                m_immediateButtonView.setUpdateData(promotion_price);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    private class EchoServer implements Runnable {
        @Override
        public void run() {
            try{
                mExecutor.shutdown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try{
            // Empty replies are skipped, so the views keep the PARAM data.
            if(!TextUtils.isEmpty(response)){
                serviceJsonData(response);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        super.onRequestFail(msg, code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The three mode views act as one choice group; the share button starts sharing with the
        // current choice.
        switch (view.getId()){
            case R.id.id_groupModeView:
                updateClickView(m_groupModeView);
                break;
            case R.id.id_issueModeView:
                updateClickView(m_issueModeView);
                break;
            case R.id.id_qrcodeGoodsModeView:
                updateClickView(m_qrcodeGoodsModeView);
                break;
            case R.id.id_immediateButtonView://分享
                shareExtension();
                break;
        }
    }

    /**
     * Checks the clicked view and unchecks the other two, so at most one mode is checked after any
     * click.
     */
    private void updateClickView(Object obj){
        if(obj != null){
            try{
                if(obj instanceof GroupModeView){
                    ((GroupModeView)obj).setCheckBox(true);
                    m_issueModeView.setCheckBox(false);
                    m_qrcodeGoodsModeView.setCheckBox(false);
                }else if(obj instanceof IssueModeView){
                    ((IssueModeView)obj).setCheckBox(true);
                    m_groupModeView.setCheckBox(false);
                    m_qrcodeGoodsModeView.setCheckBox(false);
                }else if(obj instanceof QRCodeGoodsModeView){
                    ((QRCodeGoodsModeView)obj).setCheckBox(true);
                    m_groupModeView.setCheckBox(false);
                    m_issueModeView.setCheckBox(false);
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * Checked in the fixed order group, issue, QR code. It returns null when none is checked, or
     * when the check fails and is logged.
     */
    private Object getShareWidget(){
        try{
            if(m_groupModeView.isCheckBox()){
                return m_groupModeView;
            }
            if(m_issueModeView.isCheckBox()){
                return m_issueModeView;
            }
            if(m_qrcodeGoodsModeView.isCheckBox()){
                return m_qrcodeGoodsModeView;
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
        return null;
    }

    private void shareExtension(){
        try{
            //点击分享
            if(m_wechatFriendCircleView.getChangeType()){
                //微信分享
                Object mObj = getShareWidget();
                // promotion_url holds a JSON string of its own, parsed next to get mrd_web_url;
                // when it is empty, nothing is shared.
                String promotion_url = Tools.getInstance().getString(mMap.get("promotion_url"));
                if(!TextUtils.isEmpty(promotion_url)){
                    Map<String,Object> mPromotionUrlMap = JsonConvertor.getMap(promotion_url);
                    String mrd_web_url = Tools.getInstance().getString(mPromotionUrlMap.get("mrd_web_url"));
                    String goods_thumbnail_url = Tools.getInstance().getString(mMap.get("goods_thumbnail_url"));
                    String goods_name = Tools.getInstance().getString(mMap.get("goods_name"));
                    String goods_desc = Tools.getInstance().getString(mMap.get("goods_desc"));
                    Tools.getInstance().getString(mMap.get("share_img"));
                    // Group and issue modes share a link card. Every other case, including a null
                    // choice from getShareWidget, falls to the else branch and attaches a fresh
                    // snapshot of the QR-code layout as a single image.
                    if(mObj instanceof GroupModeView || mObj instanceof IssueModeView){
                        UMengShare mUmengShare = new UMengShare(ExtensionActivity.this,mrd_web_url,goods_thumbnail_url,goods_name,goods_desc);
                        mUmengShare.postShare();
                    }else{
                        UMengShare mUmengShare = new UMengShare(ExtensionActivity.this,mrd_web_url,goods_thumbnail_url,goods_name,goods_desc);
                        Bitmap bitmap = Tools.getInstance().createViewBitmap(m_qrcodeGoodsModeView.getM_layout());
                        mUmengShare.setShareSingleImage(true, bitmap);
                        mUmengShare.postShare();
                    }
                }
            }else{
                //微信朋友圈分享
                m_friendCircleCopyView.copyContent(false);
                // The friend-circle path does not use the mode choice or mMap; it works through
                // the two friend-circle views only.
                m_friendCircleImageView.shareChangeImage();
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

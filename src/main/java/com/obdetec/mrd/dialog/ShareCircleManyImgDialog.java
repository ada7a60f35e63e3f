package com.obdetec.mrd.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norrono.library.dialogs.BaseDialog;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.widget.MGridView;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.ShareCircleImageAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.obdetec.mrd.widgets.ImageText;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义分享one
 *
 */
public class ShareCircleManyImgDialog extends BaseDialog {

    /**
     * Full-screen dialog with a grid of share images. The user checks images, then shares them to
     * WeChat or saves them; listener codes used: "2" save, "3" and "4" share of several images.
     */
    private Context mContext;
    private ConstraintLayout m_layout;
    private ShareCircleImageAdapter mAdapter;
    private EventNotificationListener mListener;
    private Gson mGson;
    private ImageText m_wechatImgText;
    private ImageText m_circleImgText;
    private LinearLayout m_saveLayout;
    private ArrayList<File> mShareSaveFileList;
    /**
     * true shows only the WeChat entry, false only the moments entry. initData applies it once;
     * change it later through setDisplayType and then updateDialog.
     */
    private boolean isDisplayType;
    /**
     * Its children are indexed like the check-map keys; shareWeiXin renders the matching child
     * when exactly one image is checked.
     */
    private LinearLayout mLinearLayout;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public void setDisplayType(boolean isDisplayType) {
        this.isDisplayType = isDisplayType;
    }

    public ShareCircleManyImgDialog(Context context) {
        this(context,0);
    }

    public ShareCircleManyImgDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_circle_many_img_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // -1 is MATCH_PARENT, so the window fills the screen both ways; with the decor padding
        // cleared the layout reaches the edges.
        getWindow().setLayout(-1, -1);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.dialogTransAnimation);
        super.onCreate(savedInstanceState);

        // Any tap on the root that no clickable child takes closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private LinearLayout m_closeLayout;
    private ImageView m_closeImg;
    private MGridView m_gridView;

    @Override
    protected void initView() {
        m_closeLayout = (LinearLayout) findViewById(R.id.id_closeLayout);
        m_closeImg = (ImageView) findViewById(R.id.id_closeImg);
        m_gridView = (MGridView) findViewById(R.id.id_gridView);
        m_wechatImgText = (ImageText) findViewById(R.id.id_wechatImgText);
        m_circleImgText = (ImageText) findViewById(R.id.id_circleImgText);
        m_layout = (ConstraintLayout) findViewById(R.id.id_layout);
        m_saveLayout = (LinearLayout) findViewById(R.id.id_saveLayout);
    }

    @Override
    protected void initData() {
        mAdapter = new ShareCircleImageAdapter(mContext,"IMG_DIALOG");
        m_gridView.setAdapter(mAdapter);
        mGson = new Gson();
        mShareSaveFileList = new ArrayList<File>();
        if(isDisplayType){
            m_wechatImgText.setVisibility(View.VISIBLE);
            m_circleImgText.setVisibility(View.GONE);
        }else{
            m_wechatImgText.setVisibility(View.GONE);
            m_circleImgText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are null until initView has run; the resulting exception is caught and logged, so
     * nothing changes on screen.
     */
    public void updateDialog(){
        try{
            if(isDisplayType){
                m_wechatImgText.setVisibility(View.VISIBLE);
                m_circleImgText.setVisibility(View.GONE);
            }else{
                m_wechatImgText.setVisibility(View.GONE);
                m_circleImgText.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        m_closeImg.setOnClickListener(this);
        m_closeLayout.setOnClickListener(this);
        // id_layout has no case in onClick. Registering it makes the layout consume its own taps
        // so they do not reach the root listener that dismisses.
        m_layout.setOnClickListener(this);
        m_wechatImgText.setOnClickListener(this);
        m_circleImgText.setOnClickListener(this);
        m_saveLayout.setOnClickListener(this);
    }

    /**
     * 更新分享图片数据
     * @param mParams
     */
    public void updateShareCircleManyData(Map<String, Object> mParams){
        // A null map is ignored. "img" must hold a JSON array string; a null parse result leaves
        // the adapter list as it was.
        if(mParams != null){
            try{
                List<Map<String, Object>> mShareList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(mParams.get("img")));
                if(mShareList != null){
                    mAdapter.setmList(mShareList);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    /**
     * The layout is stored even when the list is null or empty; such a list leaves the adapter
     * unchanged.
     */
    public void updataShareCircleBitMapData(List<Map<String, Object>> mListBitMaps, LinearLayout mLinearLayout) {
        try{
            this.mLinearLayout = mLinearLayout;
            if(mListBitMaps != null){
                if(mListBitMaps.size() > 0){
                    mAdapter.setmList(mListBitMaps);
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_closeImg:
            case R.id.id_closeLayout:
                dismiss();
                break;
            case R.id.id_wechatImgText:
                shareWeiXin(true);
                break;
            case R.id.id_circleImgText:
                shareWeiXin(false);
                break;
            case R.id.id_saveLayout:
                //save share content
                if(mListener != null){
                    mListener.messageListener("2");
                }
                break;
        }
    }

    /***
     * share weixin
     * @param isFriendCircle
     */
    private void shareWeiXin(boolean isFriendCircle) {
        try{
            String mSaveImageUrl = "";
            Map<String, String> mCheckMap = mAdapter.getCheckMap();
            if(mCheckMap != null && mCheckMap.size() > 1){
                dismiss();
                String mContent = mGson.toJson(mCheckMap);
                if(isFriendCircle){
                    if(mListener != null){
                        mListener.messageListener("3", mContent);
                    }
                }else{
                    if(mListener != null){
                        mListener.messageListener("4", mContent);
                    }
                }
            }else if(mCheckMap != null && mCheckMap.size() == 1){//only one img
                // Keys are child indices as strings, "0", "1" and so on. A key that is present
                // counts as checked, whatever its value. A null mLinearLayout throws here; the
                // exception is caught and the dialog stays open. If the key matches no child, the
                // image string stays empty.
                for(int i = 0; i < mLinearLayout.getChildCount(); i++){
                    String mKey = ""+i;
                    if(mCheckMap.get(mKey) != null){
                        View mImgRelative = mLinearLayout.getChildAt(i);
                        Bitmap myBitmap = Tools.getInstance().createViewBitmap(mImgRelative);
                        String mImgUrl = Tools.getInstance().bitmapToBase64(myBitmap);
                        mSaveImageUrl = mImgUrl;
                        // The bitmap is recycled only after it has been encoded to Base64.
                        if(myBitmap != null && !myBitmap.isRecycled()){
                            myBitmap.recycle();
                        }
                    }
                }
                dismiss();
                if(isFriendCircle){
                    // mContext must be an Activity; otherwise the cast fails after dismiss and the
                    // exception is only logged.
                    UMengShare.shareFriendCircle((Activity) mContext, SHARE_MEDIA.WEIXIN, "分享内容", mSaveImageUrl, true);
                }else{
                    UMengShare.shareFriendCircle((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, "分享内容", mSaveImageUrl, true);
                }
            } else{
                // Reached when the check map is null or empty.
                Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.unchange_not_share), true);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

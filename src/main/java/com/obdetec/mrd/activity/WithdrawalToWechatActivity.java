/*
 * Shows a QR image fetched from the server and lets the user save it to the photo album by
 * long-pressing it. initData creates the save dialog and sends the request with this activity as
 * its callback. onRequestSuccess then passes the body to serviceJsonData, which loads img_url into
 * the image view. initEvent must run after initData because it attaches the save listener to the
 * dialog created there.
 */
package com.obdetec.mrd.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.library.util.Utils;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.dialog.ImageSaveDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

import java.util.Map;

public class WithdrawalToWechatActivity extends MRDActivity{

    private Button m_button;
    private ImageView m_userQrCodeImg;

    private ImageSaveDialog mImageSaveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_to_wechat);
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
        m_button = (Button) findViewById(R.id.id_button);
        m_userQrCodeImg = (ImageView) findViewById(R.id.id_userQrCodeImg);
    }

    @Override
    protected void initData() {
        super.initData();
        // The button starts selected; a click on it only reaches the base class onClick.
        m_button.setSelected(true);
        // Created here so that initEvent can attach its listener; without it that call would
        // throw.
        mImageSaveDialog = new ImageSaveDialog(this,R.style.dialog);
        //获取对公提现二维码
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/wechat_business", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_button.setOnClickListener(this);
        m_userQrCodeImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mImageSaveDialog!=null){
                    mImageSaveDialog.show();
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        mImageSaveDialog.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... obj) {
                try{
                    // The bitmap taken from the image view is saved under the disk cache
                    // directory, and the success toast appears only when saveAlbum returns true.
                    Bitmap bitmap = Tools.getInstance().createViewBitmap(m_userQrCodeImg);
                    if(Tools.getInstance().saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(), WithdrawalToWechatActivity.this))
                    {
                        Tools.getInstance().myToast(WithdrawalToWechatActivity.this, getResources().getString(R.string.img_save_success), true);
                    }
                    // The bitmap is recycled whether or not saving succeeded.
                    if(bitmap!=null&&!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }catch (Exception ex){}

            }

        });
    }

    @Override
    protected void serviceJsonData(String resultJson) {
        super.serviceJsonData(resultJson);
        try {
            if (!TextUtils.isEmpty(resultJson)) {
                Map<String, Object> resultMap = JsonConvertor.getMap(resultJson);
                String imgUrl = Tools.getInstance().getString(resultMap.get("img_url"));
                // An empty body or an empty img_url leaves the image view as it was; otherwise the
                // image loads with a default picture as its placeholder.
                if(!TextUtils.isEmpty(imgUrl))
                    //加载二维码
                    Utils.glideLoadImg(this, 0, imgUrl, m_userQrCodeImg, R.mipmap.defaultpic230px);


            }
        }catch (Exception ex){
            Tools.getInstance().printLog(ex);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestSuccess(String resultJson) {
        super.onRequestSuccess(resultJson);
        try{
            // All parsing happens in serviceJsonData; this only forwards the body and logs
            // anything it throws.
            serviceJsonData(resultJson);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String message, int requestCode) {
        // A failed request adds nothing beyond the base class handling, and the image keeps
        // whatever it showed before.
        super.onRequestFail(message, requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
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

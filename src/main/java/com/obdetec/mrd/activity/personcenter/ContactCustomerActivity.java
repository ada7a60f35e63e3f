/*
 * Shows either customer-service or tutor contact details, chosen by comparing the TITLE intent
 * extra with the contact_customer and my_tutor string resources. With the customer-service title,
 * initData fetches api/shop/customer once through its own callback, loads the QR image and shows a
 * WeChat search prompt. With the tutor title, onResume fetches api/user/master on every resume.
 * That reply goes through onRequestSuccess to serviceJsonData, which sets the text and the QR
 * image and shows or hides the bind-inviter link based on pid. m_content holds the shown text, and
 * the copy button copies the part after a full-width colon. A long press on the QR image saves it
 * once permissions are granted.
 */
package com.obdetec.mrd.activity.personcenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.UpdateInviterCodeActivity;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.yanzhenjie.permission.AndPermission;

import java.util.Map;

public class ContactCustomerActivity extends MRDActivity {

    private ActionBar m_actionBar;
    private LinearLayout m_saleAfterLayout;
    private ImageView m_qrcodeImg;
    private TextView m_copyView;
    private TextView m_youTutorView;
    /**
     * Text last shown in m_youTutorView. The copy button splits it on the full-width colon, so
     * text without that colon copies nothing.
     */
    private String m_content;
    private TextView m_bind_invite;
    private TextView m_customer_info;

    /**
     * 页面标题，决定显示客服还是导师信息
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer);
        ToolBarUtils.setStatusTextColor(true, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from UpdateInviterCodeActivity fetches the tutor data
        // again and re-evaluates the bind link.
        if (!TextUtils.isEmpty(mTitle) && mTitle.equals(getResources().getString(R.string.my_tutor))) {
            //发送网络数据
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/master", this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        m_actionBar = findViewById(R.id.id_actionBar);
        m_saleAfterLayout = findViewById(R.id.id_saleAfterLayout);
        m_qrcodeImg = findViewById(R.id.id_qrcodeImg);
        m_youTutorView = findViewById(R.id.id_youTutorView);
        m_copyView = findViewById(R.id.id_copyView);
        m_bind_invite = findViewById(R.id.id_bind_invite);
        m_customer_info = findViewById(R.id.id_customer_info);

    }

    @Override
    protected void initData() {
        super.initData();
        // mTitle must be set here because onResume reads it. onCreate calls initData before the
        // first onResume.
        mTitle = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(mTitle)) {
            m_actionBar.setActionBarTextView(mTitle);
        }
        // Customer-service mode shows the customer info and after-sales layout and hides the bind
        // link. In tutor mode these views keep their layout defaults.
        if (!TextUtils.isEmpty(mTitle) && mTitle.equals(getResources().getString(R.string.contact_customer))) {
            m_customer_info.setVisibility(View.VISIBLE);
            m_bind_invite.setVisibility(View.GONE);
            m_saleAfterLayout.setVisibility(View.VISIBLE);
            // This request has its own callback, so its reply bypasses onRequestSuccess and
            // serviceJsonData.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/customer", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            Map<String, Object> mapResult = JsonConvertor.getMap(result);
                            String qrURL = Tools.getInstance().getString(mapResult.get("img_url"));
                            //客服微信
                            m_content = Tools.getInstance().getString(mapResult.get("wechat_number"));
                            // The QR image loads only when a URL is given. The prompt text is set
                            // in either case.
                            if (!TextUtils.isEmpty(qrURL)) {
                                Utils.glideLoadImg(ContactCustomerActivity.this, 0, qrURL,
                                        m_qrcodeImg, R.mipmap.defaultpic230px);
                            }
                            // The prefix ends in a full-width colon so the copy button can split
                            // on it. For example, wechat_number abc becomes 微信搜索：abc, and the copy
                            // button puts abc on the clipboard.
                            String value = "微信搜索：";
                            value += m_content;
                            m_content = value;
                            m_youTutorView.setText(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String error, int errorCode) {
                    Tools.getInstance().myToast(ContactCustomerActivity.this, error, true);
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_copyView.setOnClickListener(this);
        m_bind_invite.setOnClickListener(this);
        //长按保存图片
        m_qrcodeImg.setOnLongClickListener(v -> {
            // Camera and storage permissions are requested on each long press. If granted, the
            // view is drawn into a bitmap and passed to saveAlbum with the disk cache directory. A
            // success toast appears only when saveAlbum returns true. If denied, a toast says the
            // permission is missing.
            AndPermission.with(ContactCustomerActivity.this)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        Bitmap bitmap = Tools.getInstance().createViewBitmap(m_qrcodeImg);
                        boolean results = Tools.getInstance().saveAlbum(bitmap,
                                FileUtils.getInstance().getDiskCache(), ContactCustomerActivity.this);
                        if (results) {
                            Tools.getInstance().myToast(ContactCustomerActivity.this,
                                    getResources().getString(R.string.img_save_success), true);
                        }
                    })
                    .onDenied(permissions ->
                            Tools.getInstance().myToast(ContactCustomerActivity.this,
                                    getResources().getString(R.string.without_permission_img), true))
                    .start();
            // Returning true consumes the long press, so no click fires after it.
            return true;
        });
    }

    @Override
    protected void serviceJsonData(String result) {
        super.serviceJsonData(result);
        try {
            // Parses the tutor reply. content becomes both the shown text and m_content, so the
            // copy button splits the server's own text on the full-width colon.
            Map<String, Object> mapResult = JsonConvertor.getMap(result);
            String qrURL = Tools.getInstance().getString(mapResult.get("qrcode_url"));
            int pid = Tools.getInstance().getInt(mapResult.get("pid"));
            m_content = Tools.getInstance().getString(mapResult.get("content"));
            m_youTutorView.setText(m_content);
            Utils.glideLoadImg(this, 0, qrURL, m_qrcodeImg, R.mipmap.defaultpic230px);
            if (!TextUtils.isEmpty(mTitle) && mTitle.equals(getResources().getString(R.string.my_tutor))) {
                // Only in tutor mode, the bind link shows when pid is at most 10000 and hides
                // above that. For example, pid 10000 shows it and pid 10001 hides it.
                if (pid <= 10000) {
                    m_bind_invite.setVisibility(View.VISIBLE);
                } else {
                    m_bind_invite.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        try {
            // An empty reply is skipped, so the views keep their current text and image.
            if (!TextUtils.isEmpty(result)) {
                //进行解析数据
                serviceJsonData(result);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String error, int errorCode) {
        super.onRequestFail(error, errorCode);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_copyView:
                try {
                    // Only when the split yields at least two parts is the second part copied. A
                    // null m_content, before any reply has arrived, throws inside the try and is
                    // printed.
                    String[] tmpArray = m_content.split("：");
                    if (tmpArray != null && tmpArray.length > 1) {
                        Tools.getInstance().copyClipData(ContactCustomerActivity.this, tmpArray[1], true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_bind_invite:
                // Opens the inviter-code screen. The next onResume then refreshes the tutor data.
                Tools.getInstance().intoIntent(ContactCustomerActivity.this, UpdateInviterCodeActivity.class);
                break;
        }
    }
}

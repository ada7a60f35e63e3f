/*
 * Shows the user's own invite QR code and invite code, with a copy action and a close icon.
 * onCreate inflates the layout. initView finds the views, initEvent sends copy clicks to onClick,
 * and the close icon cancels the dialog directly. updateMyQrcodeData takes a link, pulls the
 * invite code out of it for display, and renders the whole link as a QR bitmap. The copy action
 * copies whatever text the invite-code view currently holds.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.yzq.zxinglibrary.encode.CodeCreator;

/**
 * 我的专属二维码
 */
public class MyQrcodeDialog extends BaseDialog {

    private Context mContext;

    /*
     * 二维码图片
     */
    private ImageView m_exclusiveQRcodeImg;
    /**
     * 邀请码
     */
    private TextView m_inviteCodeView;
    /**
     * 复制链接
     */
    private TextView m_copyView;
    /**
     * 关闭
     */
    private ImageView m_myQr_close;


    /**
     * 邀请码
     */
    private String mPidCode;

    public MyQrcodeDialog(Context context) {
        this(context, 0);
    }

    public MyQrcodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.dialog_my_qrcode_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_copyView:
                // Copies the text shown in the view, not the full link. Until updateMyQrcodeData
                // has found a code, this is the layout's own text.
                Tools.getInstance().copyClipData(mContext, m_inviteCodeView.getText().toString(), true);
                break;
            default:
                break;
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

    @Override
    protected void initView() {
        m_exclusiveQRcodeImg = findViewById(R.id.id_exclusiveQRcodeImg);
        m_inviteCodeView = findViewById(R.id.id_inviteCodeView);
        m_copyView = findViewById(R.id.id_copyView);
        m_myQr_close = findViewById(R.id.id_myQr_close);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initEvent() {
        m_copyView.setOnClickListener(this);
        m_myQr_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void updateMyQrcodeData(String data) {

        try {
            if (!TextUtils.isEmpty(data)) {
                // Takes everything after the first "pid_code=" as the code. For a link ending in
                // "?pid_code=AB12&x=1", the view shows "AB12&x=1", because any parameters that
                // follow are kept too.
                String inviteStr = "pid_code=";
                int index = data.indexOf(inviteStr);
                // If the marker is absent, the code view keeps its previous text, but the QR image
                // is still generated from the link.
                if (index >= 0) {
                    String pidCode = data.substring(index + inviteStr.length());
                    m_inviteCodeView.setText(pidCode);
                }
            }
            //生成二维码图片
            getScanningQR(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 生成扫码二维码
     */
    public void getScanningQR(String codeUrl) {
        // Encodes the string as a 400 by 400 pixel QR bitmap. Any exception from encoding is
        // caught and printed, and the image view keeps its previous picture.
        try {
            //生成二维码
            Bitmap mBitmap = CodeCreator.createQRCode(codeUrl, 400, 400, null);
            // Only a non-null, unrecycled bitmap is shown; otherwise the previous image stays.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                //邀请好友二维码
                m_exclusiveQRcodeImg.setImageBitmap(mBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

package com.obdetec.mrd.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.UMengLogin;
import com.obdetec.mrd.widgets.WeChatLoginView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 绑定微信弹窗
 */
public class WechatBindDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Popup that starts a WeChat login carrying the phone number and the isRigster flag.
     */
    private Context mContext;
    private WeChatLoginView m_bindLoginView;
    /**
     * mPhone and isRigster are read only at tap time, so the setters may be called any time before
     * the tap.
     */
    private String mPhone;
    private boolean isRigster;

    public void setRigster(boolean rigster) {
        isRigster = rigster;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public WechatBindDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public WechatBindDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_wechat_bind, null));
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogAnimation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_bindLoginView = (WeChatLoginView) findViewById(R.id.id_bindLoginView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        m_bindLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_bindLoginView:
                // mContext must be an Activity, or the cast throws; nothing here catches it. The
                // login object is not kept, and the dialog closes right after the login starts.
                new UMengLogin((Activity) mContext, SHARE_MEDIA.WEIXIN, mPhone, isRigster);
                dismiss();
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
}

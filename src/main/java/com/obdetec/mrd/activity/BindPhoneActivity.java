/*
 * Lets a signed-in user bind a phone number by requesting an SMS code and then submitting the code
 * with the number. onCreate finds the views first. It then resumes any SMS countdown still running
 * from an earlier request and routes the verification widget's string commands to the two request
 * methods. The SMS request stores the number, the send time and the countdown length in shared
 * preferences, so a reopened screen can resume the countdown. The bind request uses this activity
 * as its callback, which closes the screen on success or re-enables the button on failure.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.library.util.Utils;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.MessageVerificateView;
import com.obdetec.mrd.widgets.PhoneView;
import com.obdetec.mrd.widgets.WeChatLoginView;

import java.util.Date;
import java.util.Map;

public class BindPhoneActivity extends MRDActivity {

    private ActionBar m_actionBar;
    private PhoneView m_phoneView;//手机号码
    private MessageVerificateView m_messageVerificateView;//短信验证码
    private WeChatLoginView m_bindPhoneLoginView;
    private ImageView m_headImg;//微信头像

    /**
     * Set to true after a successful SMS request and reset to false in onResume.
     */
    private boolean isGetSms;//获取验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // initView must run before initData and initEvent, because both of them use the views it
        // finds.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isGetSms = false;
        // Re-enables the bind button that submitPhoneBind disables while its request is pending.
        m_bindPhoneLoginView.setClickable(true);
    }

    protected void initView() {
        super.initView();
        m_headImg = findViewById(R.id.id_headImg);
        m_phoneView = findViewById(R.id.id_phoneView);
        m_messageVerificateView = findViewById(R.id.id_messageVerificateView);
        m_bindPhoneLoginView = findViewById(R.id.id_bindPhoneLoginView);
        m_actionBar = findViewById(R.id.id_actionBar);
    }

    protected void initData() {
        super.initData();
        // Any exception from the avatar lookup or the image load is only printed, so the rest of
        // initData still runs.
        try {
            Utils.glideLoadImg(this,0,Constants.getInstance().getUserInfoEntity().getAvatar(),m_headImg,R.mipmap.defaultpic230px);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_messageVerificateView.getM_editText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // Rebuilds the countdown from the stored send time: OATH_CODE holds the millisecond
        // timestamp of the last SMS request, and countDown is the number of whole seconds elapsed
        // since then.
        try {
            String phoneNumber = SharePreUtil.getString(this,"PHONE_NUMBER");
            String oath_code = SharePreUtil.getString(this,"OATH_CODE");
            if (!TextUtils.isEmpty(oath_code)) {
                long oath_time = Tools.getInstance().getLong(oath_code);
                int countDown = (int) Math.ceil((new Date().getTime()-oath_time)/1000);
                String oath_code_time = SharePreUtil.getString(this,"OATH_CODE_TIME");
                int time = Tools.getInstance().getInt(oath_code_time);
                // Only a countdown strictly between zero and the stored duration is resumed. For
                // example, if the code was sent 20 s ago with OATH_CODE_TIME "60", the number is
                // refilled and counting restarts at 40; at 60 s or later nothing is restored.
                if (countDown > 0 && countDown < time) {
                    m_phoneView.setEditTextValue(phoneNumber);
                    m_messageVerificateView.startCount(time-countDown);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_bindPhoneLoginView.setOnClickListener(this);
        // The widget reports events as string commands in values[0]. A code of six or more
        // characters selects the bind layout, which enables submitting, and DEL_SMS deselects it
        // again.
        m_messageVerificateView.setM_verificationView(new MessageVerificateListener() {
            @Override
            public void messageListener(String... values) {
                try {
                    if (values != null && values.length > 0) {
                        if (values[0].equals("SMS_INPUT")) {
                            // SMS_INPUT needs the typed text in values[1]; if it is missing, the
                            // exception is logged by the catch below. A code shorter than six
                            // characters does not clear an earlier selection.
                            int smsLength = values[1].length();
                            if (smsLength >= 6) {
                                m_bindPhoneLoginView.getmLayout().setSelected(true);
                            }
                        } else if (values[0].equals("GET_SMS")) {
                            getSmsVerificateCode();
                        } else if (values[0].equals("SUBMIT_PHONE_LOGIN")) {
                            submitPhoneBind();
                        } else if (values[0].equals("DEL_SMS")) {
                            m_bindPhoneLoginView.getmLayout().setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_bindPhoneLoginView:
                // A click submits only after a six-character code has selected the layout.
                // submitPhoneBind repeats the check because it is also reached through the
                // SUBMIT_PHONE_LOGIN command.
                if (m_bindPhoneLoginView.getmLayout().isSelected()) {
                    submitPhoneBind();
                }
                break;
        }
    }


    /**
     * 提交手机绑定
     */
    private void submitPhoneBind() {
        try {
            if (m_bindPhoneLoginView.getmLayout().isSelected()) {
                // Only the length is checked: exactly 11 characters, with no check on the digits.
                if (m_phoneView.getEditContent() != null && m_phoneView.getEditContent().length() == 11) {
                    // Fills the httpParamsEntity inherited from MRDActivity with type "bind" and
                    // an empty old_phone, instead of creating a new entity.
                    httpParamsEntity.setCode(m_messageVerificateView.getEditContent());
                    httpParamsEntity.setNew_phone(m_phoneView.getEditContent());
                    httpParamsEntity.setType("bind");
                    httpParamsEntity.setOld_phone("");
                    // Passing this routes the result to this activity's onRequestSuccess or
                    // onRequestFail below.
                    HttpRequest.requestHttpParams(httpParamsEntity,"api/user/update_phone",this);
                    // Blocks repeat submissions until onRequestFail or onResume makes the button
                    // clickable again.
                    m_bindPhoneLoginView.setClickable(false);
                } else {
                    Tools.getInstance().myToast(this,getResources().getString(R.string.right_phone),true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取短信验证码
     */
    public void getSmsVerificateCode() {
        if (m_phoneView.getEditContent() != null && m_phoneView.getEditContent().length() == 11) {
            // Uses a fresh entity carrying only the phone and type, so the shared bind parameters
            // are left untouched.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            httpParamsEntity.setPhone(m_phoneView.getEditContent());
            httpParamsEntity.setType("bind");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/sms", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonData) {
                    try {
                        if (!TextUtils.isEmpty(jsonData)) {
                            Map<String,Object> map = JsonConvertor.getMap(jsonData);
                            // The server's duration is in seconds, the same unit initData compares
                            // against elapsed seconds, and it is stored as OATH_CODE_TIME for that
                            // restore.
                            int duration = Tools.getInstance().getInt(map.get("duration"));
                            m_messageVerificateView.startCount(duration);
                            SharePreUtil.saveString(BindPhoneActivity.this,"OATH_CODE_TIME",""+duration);
                        } else {
                            // An empty response starts the widget's default countdown and leaves
                            // any earlier OATH_CODE_TIME in place.
                            m_messageVerificateView.startCount();//开始倒计时
                        }
                        isGetSms = true;
                        SharePreUtil.saveString(BindPhoneActivity.this,"PHONE_NUMBER",m_phoneView.getEditContent());
                        // This send time, together with PHONE_NUMBER, is what initData reads to
                        // resume the countdown after the screen is recreated.
                        SharePreUtil.saveString(BindPhoneActivity.this,"OATH_CODE","" + (new Date().getTime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int errorCode) {
                    // On failure only the server message is shown, and no countdown is started.
                    Tools.getInstance().myToast(BindPhoneActivity.this,errorMsg,true);
                }

            });
        } else {
            Tools.getInstance().myToast(this,getResources().getString(R.string.right_phone),true);
        }
    }

    @Override
    public void onRequestSuccess(String jsonData) {
        super.onRequestSuccess(jsonData);
        try {
            // A successful bind shows a confirmation and closes the screen.
            Tools.getInstance().myToast(this,getResources().getString(R.string.phone_bind_success),true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int errorCode) {
        super.onRequestFail(errorMsg, errorCode);
        try {
            // Re-enables the button so the user can retry after a failed bind.
            m_bindPhoneLoginView.setClickable(true);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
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

/*
 * Provides login with a phone number and an SMS code. Requesting a code calls "api/sms" with its
 * own callback, starts a countdown and stores the phone number, send time and countdown length in
 * shared preferences. initData reads those values back to resume an unfinished countdown after the
 * screen is reopened. Login goes to "api/v2/login" through the activity's inherited callbacks, and
 * the login view stays unclickable until a response arrives. A submit only proceeds while the
 * login layout is selected, which happens once the code input reaches six characters.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.personcenter.ContactCustomerActivity;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.MessageVerificateView;
import com.obdetec.mrd.widgets.PhoneView;
import com.obdetec.mrd.widgets.WeChatLoginView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhoneLoginActivity extends MRDActivity {
    private PhoneView m_phoneView;
    private MessageVerificateView m_messageVerificateView;
    private WeChatLoginView m_loginView;
    private TextView m_customerView;
    private ActionBar m_actionBar;
    /**
     * Set after a successful code request; onResume resets it to false.
     */
    private boolean isGetSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ToolBarUtils.setStatusTextColor(false, this);
        initView();// 布局
        initData();// 数据
        initEvent();// 事件

    }

    @Override
    protected void onResume() {
        super.onResume();
        isGetSms = false;
        // Re-enables the login view in case a pending login request had disabled it.
        m_loginView.setClickable(true);
    }

    @Override
    protected void initView() {
        super.initView();

        m_phoneView = (PhoneView) findViewById(R.id.id_phoneView);
        m_messageVerificateView = (MessageVerificateView) findViewById(R.id.id_messageVerificateView);
        m_loginView = (WeChatLoginView) findViewById(R.id.id_loginView);
        m_customerView = (TextView) findViewById(R.id.id_customerView);
        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBarColor(R.color.white);
        m_messageVerificateView.getM_editText().setInputType(InputType.TYPE_CLASS_NUMBER);
        try {
            // These keys are written by getSmsVerificateCode; OATH_CODE holds the send time in
            // milliseconds as text.
            String phoneNumber = SharePreUtil.getString(this, "PHONE_NUMBER");
            String oathCode = SharePreUtil.getString(this, "OATH_CODE");

            if (!TextUtils.isEmpty(oathCode)) {
                long timeStartMillis = Tools.getInstance().getLong(oathCode);
                // The elapsed time is computed with long division, so it is already truncated to
                // whole seconds before Math.ceil. For example, 59900 ms gives 59.
                long timeEndMillis = new Date().getTime();

                // 已过去的秒数
                int timeMillis = (int) Math.ceil((timeEndMillis - timeStartMillis) / 1000L);

                String durationStr = SharePreUtil.getString(this, "OATH_CODE_TIME");
                int duration = Tools.getInstance().getInt(durationStr);

                // Only an unfinished countdown is resumed, and only for the time left. For
                // example, with duration 60 and 25 seconds elapsed, the phone number is refilled
                // and counting restarts at 35. Zero elapsed seconds or a finished countdown
                // restores nothing.
                if (timeMillis > 0 && timeMillis < duration) {
                    m_phoneView.setEditTextValue(phoneNumber);
                    m_messageVerificateView.startCount(duration - timeMillis);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the stored values is only logged, and the screen starts
            // empty.
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        m_loginView.setOnClickListener(this);
        m_customerView.setOnClickListener(this);
        // The verification view reports events as strings: message[0] is the command, and for
        // SMS_INPUT message[1] is the current code text.
        m_messageVerificateView.setM_verificationView(new MessageVerificateListener() {

            @Override
            public void messageListener(String... message) {
                try {
                    if (null != message && message.length > 0) {
                        if (message[0].equals("SMS_INPUT")) {
                            if (message[1].length() >= 6) {
                                // The selected state is the gate that submitPhoneLogin checks. It
                                // is set only here, at six or more characters, and cleared on
                                // DEL_SMS.
                                m_loginView.getmLayout().setSelected(true);
                            }
                        } else if (message[0].equals("GET_SMS")) {// 获取验证码
                            getSmsVerificateCode();
                        } else if (message[0].equals("SUBMIT_PHONE_LOGIN")) {// 提交登录
                            // Submitting from the verification view takes the same path as tapping
                            // the login view.
                            submitPhoneLogin();
                        } else if (message[0].equals("DEL_SMS")) {
                            m_loginView.getmLayout().setSelected(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
            case R.id.id_loginView:
                submitPhoneLogin();// 提交手机登录
                break;
            case R.id.id_customerView:
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("TITLE", getResources().getString(R.string.contact_customer));
                    // Opens the customer contact screen, passing its title as a parameter.
                    Tools.getInstance().intoParamIntent(this, ContactCustomerActivity.class, params);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    // 获取验证码
    public void getSmsVerificateCode() {
        // Only the length is checked: exactly 11 characters is required, and anything else shows
        // the phone-number toast.
        if (null != m_phoneView.getEditContent() && m_phoneView.getEditContent().length() == 11) {
            // A fresh params object and a separate callback keep code responses away from the
            // activity's login handlers.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            httpParamsEntity.setPhone(m_phoneView.getEditContent());
            httpParamsEntity.setType("reg");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/sms", new HttpRequestCallback() {

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            Map<String, Object> map = JsonConvertor.getMap(result);
                            // The server's duration starts the countdown and is saved for
                            // resuming. An empty result uses the view's default countdown and
                            // leaves the previous saved duration in place.
                            int duration = Tools.getInstance().getInt(map.get("duration"));
                            m_messageVerificateView.startCount(duration);
                            SharePreUtil.saveString(PhoneLoginActivity.this, "OATH_CODE_TIME", "" + duration);
                        } else
                            m_messageVerificateView.startCount();
                        isGetSms = true;
                        SharePreUtil.saveString(PhoneLoginActivity.this, "PHONE_NUMBER", m_phoneView.getEditContent());
                        // The send time is saved even when the result is empty, so a later reopen
                        // can resume from it.
                        SharePreUtil.saveString(PhoneLoginActivity.this, "OATH_CODE", "" + new Date().getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String failMessage, int failStatus) {
                    // On failure only the server message is shown; nothing is saved and no
                    // countdown starts.
                    Tools.getInstance().myToast(PhoneLoginActivity.this, failMessage, true);
                }
            });
        } else {
            Tools.getInstance().myToast(this, this.getResources().getString(R.string.right_phone), true);
        }

    }

    // 提交手机登录
    private void submitPhoneLogin() {
        try {
            // When the layout is not selected, for example when fewer than six code characters
            // have been entered, the call does nothing.
            if (m_loginView.getmLayout().isSelected()) {
                if (null == m_phoneView.getEditContent() || m_phoneView.getEditContent().length() != 11) {
                    Tools.getInstance().myToast(this, this.getResources().getString(R.string.right_phone), true);
                    return;
                } else {
                    // Fills the inherited httpParamsEntity, so the response arrives at this
                    // activity's onRequestSuccess or onRequestFail.
                    httpParamsEntity.setCode(m_messageVerificateView.getEditContent());
                    httpParamsEntity.setLogintype("phone");
                    httpParamsEntity.setPhone(m_phoneView.getEditContent());
                    HttpRequest.requestHttpParams(httpParamsEntity, "api/v2/login", this);
                    // Blocks repeated submits until a response or onResume makes the view
                    // clickable again.
                    m_loginView.setClickable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestFail(String failMessage, int failStatus) {
        super.onRequestFail(failMessage, failStatus);
        try {
            // Re-enables the login view so the user can retry after a failure.
            m_loginView.setClickable(true);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        try {
            m_loginView.setClickable(true);
            // Handling of a successful login, including use of the entered phone number, is done
            // by Tools.phoneLoginSuccess.
            Tools.getInstance().phoneLoginSuccess(this, result, m_phoneView.getEditContent());
        } catch (Exception e) {
            e.printStackTrace();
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

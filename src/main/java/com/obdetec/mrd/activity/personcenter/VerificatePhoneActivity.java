/*
 * Checks the user's current phone number with an SMS code before a phone change. The user enters
 * an 11-character phone, asks for a code (sent with type "unbind" to api/sms), and the rebind
 * button becomes selected once the code field holds at least six characters; tapping it then posts
 * phone and code to api/user/check_phone. That check uses the activity itself as its callback, so
 * success lands in onRequestSuccess, which opens ModityPhoneActivity and closes this screen. The
 * SMS request has its own anonymous callback and never reaches the activity-level handlers.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.MessageVerificateView;
import com.obdetec.mrd.widgets.PhoneView;
import com.obdetec.mrd.widgets.WeChatLoginView;

import java.util.Map;

public class VerificatePhoneActivity extends MRDActivity {

    private ActionBar m_actionBar;

    private TextView m_modityIntroView;

    private PhoneView m_phoneView;

    private MessageVerificateView m_messageVerificateView;

    private WeChatLoginView m_rebindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three init calls run in this order because initData and initEvent both use the views
        // that initView looks up in this layout.
        setContentView(R.layout.activity_modity_phone);
        ToolBarUtils.setStatusTextColor(true,this);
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
        m_modityIntroView = (TextView) findViewById(R.id.id_modityIntroView);
        m_phoneView = (PhoneView) findViewById(R.id.id_phoneView);
        m_messageVerificateView = (MessageVerificateView) findViewById(R.id.id_messageVerificateView);
        m_rebindView = (WeChatLoginView) findViewById(R.id.id_rebindView);
        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBarColor(R.color.white);

        try {
            // Switches the code field to a numeric keyboard; an exception here or in the label
            // setup is only logged, and the screen stays open.
            m_messageVerificateView.getM_editText().setInputType(InputType.TYPE_CLASS_NUMBER);
            m_rebindView.setTextChar(getResources().getString(R.string.verification_phone));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_rebindView.setOnClickListener(this);
        // The verification view reports events as string arrays whose first entry is the event
        // name; for SMS_INPUT the second entry is the current code text.
        m_messageVerificateView.setM_verificationView(new MessageVerificateListener() {
            @Override
            public void messageListener(String... args) {
                if (args != null) {
                    if (args[0].equals("SMS_INPUT")) {
                        // The selected state doubles as the submit switch, because onClick does
                        // nothing unless it is set; typing "12345" leaves it off and a sixth
                        // character turns it on.
                        m_rebindView.getmLayout().setSelected(args[1].length() >= 6);
                    } else if (args[0].equals("GET_SMS")) {
                        getSmsVerificateCode();
                    } else if (args[0].equals("DEL_SMS")) {
                        m_rebindView.getmLayout().setSelected(false);
                    }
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

            case R.id.id_rebindView:
                // The phone length is checked only at submit time, so a wrong phone shows up here
                // as a toast even after a valid code was typed.
                if (m_rebindView.getmLayout().isSelected()) {
                    if (m_phoneView.getEditContent() != null && m_phoneView.getEditContent().length() == 11) {
                        // These fields are written onto the inherited httpParamsEntity, and
                        // passing this activity as the callback routes the reply to its own
                        // onRequestSuccess and onRequestFail.
                        httpParamsEntity.setCode(m_messageVerificateView.getEditContent());
                        httpParamsEntity.setPhone(m_phoneView.getEditContent());
                        httpParamsEntity.setType("unbind");
                        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/check_phone", VerificatePhoneActivity.this);
                    }else{
                        Tools.getInstance().myToast(this, getResources().getString(R.string.right_phone), true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     *获取短信验证码
     */
    public void getSmsVerificateCode() {
        if (m_phoneView.getEditContent() != null && m_phoneView.getEditContent().length() == 11) {
            // A fresh entity shadows the inherited field here, so values set on that field for the
            // check request are not carried into the SMS request.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            httpParamsEntity.setPhone(m_phoneView.getEditContent());
            httpParamsEntity.setType("unbind");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/sms", new HttpRequestCallback() {

                @Override
                public void onRequestSuccess(String jsonData) {
                    try {
                        Map<String, Object> map = JsonConvertor.getMap(jsonData);
                        // The server's duration value starts the resend countdown; if parsing
                        // fails, the countdown does not start and the error is only logged.
                        int duration = Tools.getInstance().getInt(map.get("duration"));
                        m_messageVerificateView.startCount(duration);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int errorCode) {
                    Tools.getInstance().myToast(VerificatePhoneActivity.this, errorMsg, true);
                }
            });
        } else {
            Tools.getInstance().myToast(this, getResources().getString(R.string.right_phone), true);
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        super.onRequestFail(msg, code);
    }

    @Override
    public void onRequestSuccess(String jsonResult) {
        super.onRequestSuccess(jsonResult);
        try {
            // The whole response map is handed to ModityPhoneActivity through intoParamIntent, and
            // finish() removes this screen so back navigation skips the verification step.
            Map<String, Object> map = JsonConvertor.getMap(jsonResult);
            Tools.getInstance().intoParamIntent(this,ModityPhoneActivity.class,map);
            this.finish();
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

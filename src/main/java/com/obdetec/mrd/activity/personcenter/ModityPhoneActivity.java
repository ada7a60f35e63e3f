/*
 * Lets the user bind a new phone number using an SMS code. The user enters an 11-character number,
 * asks the server for a code, types the code and submits both, together with any old number passed
 * in by the starting intent. The code widget reports input events through a listener, and those
 * events set or clear the submit layout's selected state. onClick sends the update only while that
 * state is set. The SMS request has its own callback that starts the resend countdown, while the
 * update request uses the activity itself as callback, whose success path shows a toast and closes
 * the screen.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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

/***
 * 描述： 修改手机号码
 */
public class ModityPhoneActivity extends MRDActivity {

    private ActionBar m_actionBar;
    private TextView m_modityIntroView;
    private PhoneView m_phoneView;
    private MessageVerificateView m_messageVerificateView;
    /**
     * The selected state of this view's inner layout serves as the enabled flag for submitting;
     * only the code-widget listener changes it.
     */
    private WeChatLoginView m_rebindView;

    /**
     * Read once from the "old_phone" intent extra; null when the extra is absent, which onClick
     * turns into an empty string.
     */
    private String mOldPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        m_modityIntroView = findViewById(R.id.id_modityIntroView);
        m_phoneView = findViewById(R.id.id_phoneView);
        m_messageVerificateView = findViewById(R.id.id_messageVerificateView);
        m_rebindView = findViewById(R.id.id_rebindView);
        m_actionBar = findViewById(R.id.id_actionBar);
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBarColor(R.color.white);
        try {
            // Read inside the try so that a failure here, or in the two setup steps after it, is
            // only logged and the screen still opens.
            mOldPhone = getIntent().getStringExtra("old_phone");
            m_actionBar.setActionBarTextView(getResources().getString(R.string.modify_phone));
            // The code field gets a numeric keypad, matching the digit-length check on the code.
            m_messageVerificateView.getM_editText().setInputType(InputType.TYPE_CLASS_NUMBER);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_rebindView.setOnClickListener(this);

        // The widget reports events as a tag in params[0] with an optional value in params[1];
        // tags other than the three below are ignored.
        m_messageVerificateView.setM_verificationView(new MessageVerificateListener() {
            @Override
            public void messageListener(String... params) {
                if (params != null) {
                    if (params[0].equals("SMS_INPUT")) {
                        // Submitting becomes possible once the code reaches six characters, e.g.
                        // "12345" keeps it off and "123456" turns it on; shorter input after that
                        // turns it off again.
                        m_rebindView.getmLayout().setSelected(params[1].length() >= 6);
                    } else if (params[0].equals("GET_SMS")) {
                        getSmsVerificateCode();
                    } else if (params[0].equals("DEL_SMS")) {
                        // A delete event always turns submitting off, whatever length remains.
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
        if (v.getId() == R.id.id_rebindView){
            // Taps are ignored until the listener above has marked the layout selected, so no
            // request goes out without a code of at least six characters.
            if (m_rebindView.getmLayout().isSelected()){//按钮能点击
                // Only the length is checked, not the characters, so any 11-character entry
                // passes; anything else shows the "right phone" toast.
                if (m_phoneView.getEditContent() != null && m_phoneView.getEditContent().length() == 11) {
                    httpParamsEntity.setCode(m_messageVerificateView.getEditContent());
                    httpParamsEntity.setNew_phone(m_phoneView.getEditContent());
                    httpParamsEntity.setType("bind");

                    // A null or empty old number is sent as "", so the request never carries null
                    // for it.
                    if (TextUtils.isEmpty(mOldPhone)){
                        httpParamsEntity.setOld_phone("");
                    }else {
                        httpParamsEntity.setOld_phone(mOldPhone);
                    }

                    // Passes this activity as callback, so the result arrives in onRequestSuccess
                    // and onRequestFail below.
                    HttpRequest.requestHttpParams(httpParamsEntity, "api/user/update_phone", this);
                } else {
                    Tools.getInstance().myToast(ModityPhoneActivity.this,
                            getResources().getString(R.string.right_phone),true);
                }
            }
        }
    }

    /**
     * Sends the same 11-character check as onClick, then requests a code of type "bind" for the
     * entered number.
     */
    public void getSmsVerificateCode() {
        if (m_phoneView.getEditContent() != null && m_phoneView.getEditContent().length() == 11) {
            // A local entity, separate from the inherited one that the update request fills.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            httpParamsEntity.setPhone(m_phoneView.getEditContent());//手机号码
            httpParamsEntity.setType("bind");//类型：绑定手机
            HttpRequest.requestHttpParams(httpParamsEntity, "api/sms", new HttpRequestCallback() {

                @Override
                public void onRequestSuccess(String data) {
                    try {
                        Map<String, Object> map = JsonConvertor.getMap(data);
                        //开始计时
                        int duration = Tools.getInstance().getInt(map.get("duration"));
                        m_messageVerificateView.startCount(duration);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String msg, int httpCode) {
                    // Shows the server's message as given.
                    Tools.getInstance().myToast(ModityPhoneActivity.this, msg,true);
                }
            });
        } else {
            Tools.getInstance().myToast(ModityPhoneActivity.this,
                    getResources().getString(R.string.right_phone),true);
        }
    }

    @Override
    public void onRequestFail(String msg, int httpCode) {
        // Failure handling is left entirely to the base class.
        super.onRequestFail(msg, httpCode);
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try {
            // Any success response counts as a successful bind; the body is not inspected before
            // the toast and finish.
            Tools.getInstance().myToast(ModityPhoneActivity.this,
                    getResources().getString(R.string.phone_bind_success),true);
            finish();
        }catch (Exception e){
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

/*
 * Shows the user's withdrawable balance and submits a withdrawal to WeChat or Alipay. initData
 * selects WeChat by default and fetches the balance and available channels from api/user/withdraw.
 * That response passes through onRequestSuccess into serviceJsonData, which stores the balance and
 * open id and hides channels the server turns off. wechatSwitchAli keeps the selected icon, the
 * real-name field, the shared follow/account view and isWithdrawalCashType in step.
 * applyWithdrawalCash checks the form against that mode before posting api/user/cash_withdraw.
 * Filling in the whole balance goes through the activity's message handler.
 */
package com.obdetec.mrd.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obdetec.mrd.widgets.CashWithdrawalInfoView;

import java.util.Map;

/**
 * 申请提现页面
 */
public class CashWithdrawalActivity extends MRDActivity {


    private ImageView m_appLogoImg;//LOGO
    private ImageView m_wechatImg;
    private ImageView m_ailiImg;
    private CashWithdrawalInfoView m_wechatFollowView;//微信公众号
    private CashWithdrawalInfoView m_realNameView;//真实姓名
    private CashWithdrawalInfoView m_withdrawalMoneyView;//提现金额
    private TextView m_moneyView;
    private Button m_immediateSubmitBtn;//立即提交
    private TextView m_presentationDetailsView;//提现明细
    private TextView m_otherPlatformView;//其他平台

    /**
     * True means WeChat and false means Alipay; it is set only in initData and wechatSwitchAli.
     */
    private boolean isWithdrawalCashType;//是否是提现到微信
    /**
     * Balance string from the last api/user/withdraw response; it is null until that response
     * arrives.
     */
    private String mMoney;
    /**
     * Open id from the server. When it is empty, the follow view stays visible in WeChat mode, and
     * that visibility blocks a WeChat withdrawal.
     */
    private String mOpenid;
    /**
     * Message code handled in onHandleMessage to copy the balance into the amount field.
     */
    private final int MSG_TOTAL_MONEY = 10000;

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_TOTAL_MONEY:
                if (!TextUtils.isEmpty(mMoney)) {
                    m_withdrawalMoneyView.getM_rightEditText().setText(mMoney);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        ToolBarUtils.setStatusTextColor(true, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initView() {
        super.initView();
        m_appLogoImg = findViewById(R.id.id_appLogoImg);
        m_wechatImg = findViewById(R.id.id_wechatImg);
        m_ailiImg = findViewById(R.id.id_ailiImg);
        m_wechatFollowView = findViewById(R.id.id_wechatFollowView);
        m_realNameView = findViewById(R.id.id_realNameView);
        m_withdrawalMoneyView = findViewById(R.id.id_withdrawalMoneyView);
        m_moneyView = findViewById(R.id.id_moneyView);
        m_immediateSubmitBtn = findViewById(R.id.id_immediateSubmitBtn);
        m_presentationDetailsView = findViewById(R.id.id_presentationDetailsView);
        m_otherPlatformView = findViewById(R.id.id_otherPlatformView);
    }

    protected void initData() {
        super.initData();
        // Starts in WeChat mode with the real-name field hidden. This matches what
        // wechatSwitchAli(true) sets, apart from the follow view, whose visibility waits for the
        // open id.
        m_wechatImg.setSelected(true);
        m_presentationDetailsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_realNameView.setVisibility(View.GONE);
        isWithdrawalCashType = true;
        m_immediateSubmitBtn.setSelected(true);
        // The follow view's PUBLI_ADDRESS_PAY command opens WithdrawalToWechatActivity; other
        // commands are ignored.
        m_wechatFollowView.setmListener(new MessageVerificateListener() {
            @Override
            public void messageListener(String... values) {
                if (values != null) {
                    if (values[0].equals("PUBLI_ADDRESS_PAY")) {
                        Tools.getInstance().intoIntent(CashWithdrawalActivity.this, WithdrawalToWechatActivity.class);
                    }
                }
            }
        });
        // Uses this activity as the callback, so the response reaches serviceJsonData through
        // onRequestSuccess.
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/withdraw",this);
    }

    @Override
    protected void setStatusBarColor(int color) {
        super.setStatusBarColor(color);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_wechatImg.setOnClickListener(this);
        m_ailiImg.setOnClickListener(this);
        m_presentationDetailsView.setOnClickListener(this);
        m_immediateSubmitBtn.setOnClickListener(this);
        // Any callback from the amount view posts MSG_TOTAL_MONEY, so the field is filled on the
        // handler rather than directly here.
        m_withdrawalMoneyView.setmListener(new MessageVerificateListener() {
            @Override
            public void messageListener(String... values) {
                try {
                    sendMessage(MSG_TOTAL_MONEY);
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String, Object> map = JsonConvertor.getMap(jsonData);
                String money = Tools.getInstance().getString(map.get("money"));
                String openId = Tools.getInstance().getString(map.get("open_id"));
                String wechat = Tools.getInstance().getString(map.get("wechat"));
                String alipay = Tools.getInstance().getString(map.get("alipay"));
                String explain = Tools.getInstance().getString(map.get("explain"));
                mMoney = money;
                // An empty balance is shown as "0", but mMoney keeps the empty value, so the
                // fill-all message then leaves the amount field alone.
                if (!TextUtils.isEmpty(money)) {
                    m_moneyView.setText(money);
                } else {
                    m_moneyView.setText("0");
                }
                mOpenid = openId;
                // A known open id hides the follow prompt; without one the prompt is shown and
                // WeChat withdrawals are refused.
                if (!TextUtils.isEmpty(openId)) {
                    m_wechatFollowView.setVisibility(View.GONE);
                } else {
                    m_wechatFollowView.setVisibility(View.VISIBLE);
                }
                // wechat "0" hides the WeChat icon and switches to Alipay only when alipay is "1".
                // If both are "0", both icons are hidden and the mode stays WeChat.
                if (!TextUtils.isEmpty(wechat) && "0".equals(wechat)) {
                    m_wechatImg.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(alipay) && "1".equals(alipay)) {
                        wechatSwitchAli(false);
                    }
                }
                if (!TextUtils.isEmpty(alipay) && "0".equals(alipay)) {
                    m_ailiImg.setVisibility(View.GONE);
                }
                // Shows the server's explanation text for other platforms.
                m_otherPlatformView.setText(explain);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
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
    public void onRequestSuccess(String jsonData) {
        super.onRequestSuccess(jsonData);
        try {
            // Only the api/user/withdraw info request reaches this method, because the withdrawal
            // submit supplies its own callback.
            serviceJsonData(jsonData);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int errorCode) {
        super.onRequestFail(errorMsg, errorCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two icons switch the mode; the details link and the submit button act on their own.
        switch (v.getId()) {
            case R.id.id_wechatImg:
                wechatSwitchAli(true);
                break;
            case R.id.id_ailiImg:
                wechatSwitchAli(false);
                break;
            case R.id.id_presentationDetailsView:
                Tools.getInstance().intoIntent(this, PresentationDetailsActivity.class);
                break;
            case R.id.id_immediateSubmitBtn:
                applyWithdrawalCash();
                break;
        }
    }

    /**
     * 切换微信或者阿里支付
     */
    private void wechatSwitchAli(boolean isSwitchWechat) {
        // In WeChat mode the real-name field is hidden, and the follow view appears only while no
        // open id is known.
        if (isSwitchWechat) {
            m_wechatImg.setSelected(true);
            m_ailiImg.setSelected(false);
            m_realNameView.getM_rightEditText().setHint(getResources().getString(R.string.wechat_auth_real_name));
            m_realNameView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mOpenid)) {
                m_wechatFollowView.setVisibility(View.GONE);
            } else {
                m_wechatFollowView.setVisibility(View.VISIBLE);
            }
        } else {
            m_wechatImg.setSelected(false);
            m_ailiImg.setSelected(true);
            m_realNameView.getM_rightEditText().setHint(getResources().getString(R.string.ali_auth_real_name));
            m_realNameView.setVisibility(View.VISIBLE);
            m_wechatFollowView.setVisibility(View.VISIBLE);
        }
        isWithdrawalCashType = isSwitchWechat;
        // Tells the shared view which mode it now serves, after isWithdrawalCashType is updated.
        m_wechatFollowView.updateSwitch(isSwitchWechat);
    }

    /**
     * 申请提现
     */
    private void applyWithdrawalCash() {
        try {
            // The amount is sent as typed: it is only checked for being non-empty, with no number
            // or range check.
            String money = m_withdrawalMoneyView.getM_rightEditText().getText().toString();
            if (TextUtils.isEmpty(money)) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.enter_withdrawal_money), true);
                return;
            }
            // In WeChat mode a visible follow view means no open id, so the user is asked to
            // follow the public account first.
            if (isWithdrawalCashType && m_wechatFollowView.getVisibility() == View.VISIBLE) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.please_focus_public_number), true);
                return;
            }
            // A fresh entity holds only this request's fields. pay_way is "1" for WeChat, or "2"
            // for Alipay with the account and real name.
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            if (isWithdrawalCashType) {
                httpParamsEntity.setPay_way("1");
            } else {
                // Both Alipay fields are required, and each gets its own toast when empty.
                String aliAccount = m_wechatFollowView.getM_rightEditText().getText().toString();
                String realName = m_realNameView.getM_rightEditText().getText().toString();
                if (TextUtils.isEmpty(aliAccount)) {
                    Tools.getInstance().myToast(this, getResources().getString(R.string.enter_ali_account), true);
                    return;
                }
                if (TextUtils.isEmpty(realName)) {
                    // This toast reuses the real-name hint string as its prompt.
                    Tools.getInstance().myToast(this, getResources().getString(R.string.ali_auth_real_name), true);
                    return;
                }
                httpParamsEntity.setPay_way("2");
                httpParamsEntity.setAli_account(aliAccount);
                httpParamsEntity.setAli_realname(realName);
            }
            httpParamsEntity.setMoney(money);
            HttpRequest.requestHttpParams(httpParamsEntity,"api/user/cash_withdraw", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonData) {
                    try {
                        // On success a pending-review notice is shown and the screen closes.
                        Tools.getInstance().myToast(CashWithdrawalActivity.this, getResources().getString(R.string.under_review), true);
                        finish();
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int errorCode) {
                    // On failure the server message is shown and the form stays open for a retry.
                    Tools.getInstance().myToast(CashWithdrawalActivity.this, errorMsg, true);
                }

            });
        } catch (Exception e) {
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

/*
 * Collects a shipping address and payment choice for one product passed in through intent extras,
 * then posts the order to api/shop/trueorder with this activity as callback. The response flows
 * from onRequestSuccess to serviceJsonData, which reads m_pay_type at that moment. For WeChat it
 * hands the parsed map to WeiXinUtil and finishes; for Alipay it runs PayTask on a worker thread.
 * The Alipay result returns through mHandler on the main thread, which opens a success page and
 * sends a broadcast, or shows a failure toast, and finishes either way.
 */
package com.obdetec.mrd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.library.util.Utils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.tools.PayResult;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.WeiXinUtil;
import com.obdetec.mrd.widgets.CashWithdrawalInfoView;
import com.obdetec.mrd.widgets.PaymentMethodView;

import java.util.Map;

import me.leefeng.citypicker.CityPicker;
import me.leefeng.citypicker.CityPickerListener;

//提交订单
public class SubmitOrderActivity extends MRDActivity implements CityPickerListener {
    private ImageView m_goodsImageView;//商品图片
    private TextView m_goodsNameView;//商品名称
    private TextView m_goodsMoneyView;//价格

    private CashWithdrawalInfoView m_consigneeView;//收货人
    private CashWithdrawalInfoView m_phoneView;//收货电话
    private CashWithdrawalInfoView m_provinceView;//省市区
    private EditText m_detailAddressEdit;//详细地址

    private TextView m_totalMoneyBarView;//合计金额
    private TextView m_submitOrderView;//提交订单

    private PaymentMethodView m_wechatPaymentView;//微信支付
    private PaymentMethodView m_aliPaymentView;//支付宝

    /**
     * Sent as goods_id in submitData; read from the "id" extra.
     */
    private String mId;//商品ID
    private String mMoney;
    private CityPicker mCityPicker;
    /**
     * Sent as pay_way. Clicks on either row or checkbox change it, and serviceJsonData reads it
     * again when the order response arrives.
     */
    private int m_pay_type = 1;// 微信1 支付宝2

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj is the raw Map returned by payV2 in alipay below; messages with any
                // other what value are ignored.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();//同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {//9000 返回码所表示的含义为支付成功
                    Intent intent = new Intent(SubmitOrderActivity.this, H5Activity.class);
                    intent.putExtra("TITLE", getString(R.string.pay_success));
                    intent.putExtra("URL", "https://pay.example/index/paysuccess");
                    startActivity(intent);
                    Tools.getInstance().sendUpgradeBroadcast(SubmitOrderActivity.this, 3);
                } else {
                    Tools.getInstance().myToast(SubmitOrderActivity.this, getString(R.string.pay_fail), false);
                }
                // Finishes on success and on failure alike, so the order form is closed in both
                // cases.
                finish();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before initData and initEvent, which both use them.
        setContentView(R.layout.activity_submit_order);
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
        m_goodsImageView = findViewById(R.id.id_goodsImageView);
        m_goodsNameView = findViewById(R.id.id_goodsNameView);
        m_goodsMoneyView = findViewById(R.id.id_goodsMoneyView);

        m_consigneeView = findViewById(R.id.id_consigneeView);
        m_phoneView = findViewById(R.id.id_phoneView);
        m_detailAddressEdit = findViewById(R.id.id_detailAddressEdit);

        m_totalMoneyBarView = findViewById(R.id.id_totalMoneyBarView);
        m_submitOrderView = findViewById(R.id.id_submitOrderView);

        m_provinceView = findViewById(R.id.id_provinceView);
        m_wechatPaymentView = findViewById(R.id.id_wechatPaymentView);
        m_aliPaymentView = findViewById(R.id.id_aliPaymentView);

    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        try {
            // The region field cannot take focus, so typing into it is blocked and taps reach
            // onClick, which opens the city picker.
            m_provinceView.getM_rightEditText().setFocusable(false);
            if (intent != null) {
                String goods_title = Tools.getInstance().getString(intent.getStringExtra("goods_title"));// 商品名称
                String goods_logo = Tools.getInstance().getString(intent.getStringExtra("goods_logo"));// 商品图标
                mId = Tools.getInstance().getString(intent.getStringExtra("id"));
                String min_selling_price = Tools.getInstance().getString(intent.getStringExtra("min_selling_price"));//商品金额
                // The image is loaded only for a non-empty logo, with defaultpic230px as
                // placeholder.
                if (!TextUtils.isEmpty(goods_logo)) {
                    Utils.glideLoadImg(SubmitOrderActivity.this,0, goods_logo, m_goodsImageView,R.mipmap.defaultpic230px);
                }
                m_goodsNameView.setText(goods_title);
                m_goodsMoneyView.setText(min_selling_price);

                // The total shown is the single-item price with a currency sign; no quantity is
                // applied.
                m_totalMoneyBarView.setText("￥" + min_selling_price);
            }
            // Phone input is limited to digits and at most 11 characters.
            m_phoneView.getM_rightEditText().setInputType(InputType.TYPE_CLASS_NUMBER);//设置只能输入数字
            Tools.getInstance().setEditTextMaxLength(m_phoneView.getM_rightEditText(), 11);
            mCityPicker = new CityPicker(this, this);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_submitOrderView.setOnClickListener(this);
        m_provinceView.setOnClickListener(this);
        m_wechatPaymentView.setOnClickListener(this);
        m_aliPaymentView.setOnClickListener(this);
        m_provinceView.getM_rightEditText().setOnClickListener(this);

        // The two checkboxes act as a pair: checking one unchecks the other. The nested
        // setChecked(false) fires the other listener with isChecked false, which does nothing, and
        // setChecked(true) on an already checked box fires nothing, so the listeners never loop.
        m_aliPaymentView.getM_checkBox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {//支付宝
                m_pay_type = 2;
                m_wechatPaymentView.getM_checkBox().setChecked(false);
                m_aliPaymentView.getM_checkBox().setChecked(true);
            }
        });
        m_wechatPaymentView.getM_checkBox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {// 微信
                m_pay_type = 1;
                m_wechatPaymentView.getM_checkBox().setChecked(true);
                m_aliPaymentView.getM_checkBox().setChecked(false);
            }
        });

    }

    @Override
    protected void serviceJsonData(String mResultData) {
        super.serviceJsonData(mResultData);
        try {
            if (!TextUtils.isEmpty(mResultData)) {
                if (m_pay_type == 1) {//微信
                    Map<String, Object> jsonMap = JsonConvertor.getMap(mResultData);
                    WeiXinUtil.getInstance().wxPayReq(jsonMap);
                    finish();
                } else if (m_pay_type == 2) {//支付宝
                    Map<String, Object> jsonMap = JsonConvertor.getMap(mResultData);
                    String aliPay = Util.getString(jsonMap.get("aliPay"));
                    alipay(aliPay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String mResultData) {
        super.onRequestSuccess(mResultData);
        // Empty responses are dropped here, so serviceJsonData only runs with content.
        if (!TextUtils.isEmpty(mResultData)) {
            serviceJsonData(mResultData);
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int statusCode) {
        super.onRequestFail(errorMsg, statusCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_wechatPaymentView:
                m_pay_type = 1;
                m_wechatPaymentView.getM_checkBox().setChecked(true);
                m_aliPaymentView.getM_checkBox().setChecked(false);
                break;
            case R.id.id_aliPaymentView:// 支付宝支付
                m_pay_type = 2;
                m_wechatPaymentView.getM_checkBox().setChecked(false);
                m_aliPaymentView.getM_checkBox().setChecked(true);
                break;
            case R.id.id_submitOrderView:// 提交订单
                submitData();
                break;
            // Both the row and its inner edit text open the picker, because the edit text gets its
            // own listener in initEvent.
            case R.id.id_rightEditText://省市区
            case R.id.id_provinceView:
                mCityPicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void getCity(String city) {
        try {
            if (!TextUtils.isEmpty(city)) {
                // Spaces between province, city and district become hyphens, e.g. "A B C" becomes
                // "A-B-C", the form submitData splits on.
                city = city.replaceAll(" ", "-");
                m_provinceView.getM_rightEditText().setText(city);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    //提交订单
    private void submitData() {
        try {

            // Fields are checked in form order; the first empty one shows its toast and returns,
            // so no request is sent and only one message appears.
            String consignee = m_consigneeView.getM_rightEditText().getText().toString();//收货人
            if (TextUtils.isEmpty(consignee)) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.please_fill_consignee), true);
                return;
            }
            String mPhoneStr = m_phoneView.getM_rightEditText().getText().toString();
            if (TextUtils.isEmpty(mPhoneStr)) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.entry_you_phone), true);
                return;
            }

            String city = m_provinceView.getM_rightEditText().getText().toString();//收货地址-城市
            if (TextUtils.isEmpty(city)) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.change_province_county), true);
                return;
            }

            String detailAddress = m_detailAddressEdit.getText().toString();
            if (TextUtils.isEmpty(detailAddress)) {
                Tools.getInstance().myToast(this, getResources().getString(R.string.entry_detail_address), true);
                return;
            }

            httpParamsEntity.setGoods_id(mId);//商品ID
            httpParamsEntity.setUsername(consignee);
            httpParamsEntity.setPhone(mPhoneStr);
            httpParamsEntity.setAddress(detailAddress);
            // pay_way is sent as the string "1" for WeChat or "2" for Alipay.
            httpParamsEntity.setPay_way(Util.getString(m_pay_type));

            // Expects three hyphen-separated parts from getCity; with fewer, split[1] or split[2]
            // throws, the catch prints it and no request is sent.
            String[] split = city.split("-");
            httpParamsEntity.setProvince(split[0]);
            httpParamsEntity.setCity(split[1]);
            httpParamsEntity.setArea(split[2]);

            // Passes this activity as callback, so the response arrives in onRequestSuccess.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/trueorder", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PayTask.payV2 on a new thread. The result map is wrapped in a message with what = 1 and
     * sent to mHandler, which handles it on the main thread.
     */
    private void alipay(String orderinfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderinfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}

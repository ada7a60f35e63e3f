/*
 * Shows the red-packet withdrawal screen. On creation it requests the user's balance, total
 * income, selectable amounts, saved Alipay account and name, and rule text, then fills the views
 * from the reply. The reply reaches onRequestSuccess, which hands it to serviceJsonData, and that
 * method builds one tappable amount tile per listed value. Tapping a tile highlights it and stores
 * its value in mWithdrawValue, which the withdraw button reads. The withdraw button checks
 * account, name and chosen amount in that order, then posts a cash withdrawal and shows the new
 * balance from its own reply.
 */
package com.obdetec.mrd.activity.redpacket;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.views.FlowLayout;
import com.obdetec.mrd.widgets.AccountWidget;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.AmountClassificationView;

import java.util.Map;

/*
 * 红包-提现Activity
 */
public class RedPacketDepositActivity extends MRDActivity {

    /**
     * 标题栏
     */
    private ActionBar m_actionBar;

    /**
     * 剩余账户
     */
    private TextView m_remainSumView;

    /**
     * 累计收入
     */
    private TextView m_accumulateIncomeView;

    /**
     * 立即提现
     */
    private Button m_immediateWithdrawView;

    /**
     * 提现规则
     */
    private TextView m_withdrawRuleView;

    /**
     * 红包金额类型
     */
    private FlowLayout m_moneyTypeLayout;

    /**
     * 支付宝账户
     */
    private AccountWidget m_aliAccountView;

    /**
     * 真实姓名
     */
    private AccountWidget m_reallyNameView;

    /**
     * Used only to parse the bonus_list string into a String array. It is created in initData
     * before the first request goes out, so it exists when the reply is parsed.
     */
    private Gson mGson;
    /**
     * Amount picked from the tiles. It starts empty, so withdrawal is refused until a tile has
     * been tapped.
     */
    private String mWithdrawValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_deposit);
        ToolBarUtils.setStatusTextColor(true, this);
        // initView must run first because initData and initEvent use the views it looks up. An
        // exception from any of the three steps is only logged, leaving the screen partly set up.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化界面组件
     */
    @Override
    protected void initView() {
        super.initView();
        m_actionBar =(ActionBar)findViewById(R.id.id_actionBar);
        m_remainSumView =(TextView)findViewById(R.id.id_remainSumView);
        m_accumulateIncomeView =(TextView)findViewById(R.id.id_accumulateIncomeView);
        m_immediateWithdrawView =(Button)findViewById(R.id.id_immediateWithdrawView);
        m_withdrawRuleView= (TextView)findViewById(R.id.id_withdrawRuleView);
        m_moneyTypeLayout=(FlowLayout)findViewById(R.id.id_moneyTypeLayout);
        m_aliAccountView=(AccountWidget)findViewById(R.id.id_aliAccountView);
        m_reallyNameView =(AccountWidget)findViewById(R.id.id_reallyNameView);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        try {
            mGson=new Gson();
            mWithdrawValue="";
            // Passing this activity as the callback routes the reply through onRequestSuccess
            // below. httpParamsEntity is an inherited field and is sent as it stands.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/withdraw", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 响应事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            // The action bar reports its events as messages, and the record_delete message opens
            // the detail screen.
            m_actionBar.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... parms) {
                    try {
                        if (parms != null && parms.length > 0) {
                            if ("record_delete".equals(parms[0])) {
                                //明细
                                Tools.getInstance().intoIntent(RedPacketDepositActivity.this, RedPacketDetailActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });
            // A button click reaches onClick of this activity, which routes by view id.
            m_immediateWithdrawView.setOnClickListener(this);
        }catch(Exception ex){
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * 解析json数据
     * @param jsonData
     */
    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String ,Object> mMap = JsonConvertor.getMap(jsonData);
                String bonus_list = Tools.getInstance().getString(mMap.get("bonus_list"));
                // bonus_list holds a JSON array as a string, so it is parsed a second time with
                // Gson into plain strings.
                String[] bonusValue=mGson.fromJson(bonus_list, String[].class);
                String userBonus = Tools.getInstance().getString(mMap.get("bonus"));
                String totalBonus = Tools.getInstance().getString(mMap.get("total_bonus"));
                String html = Tools.getInstance().getString(mMap.get("html"));
                String ali_account = Tools.getInstance().getString(mMap.get("ali_account"));
                String ali_realname = Tools.getInstance().getString(mMap.get("ali_realname"));
                //设置数据
                if(bonusValue!=null&&bonusValue.length>0){
                    //清空所有的view
                    if(m_moneyTypeLayout.getChildCount()>0){
                        // Old tiles are removed so that a repeated reply does not append a second
                        // set.
                        m_moneyTypeLayout.removeAllViews();
                    }
                    //3个红包金额放在上面
                    DisplayMetrics dm = RedPacketDepositActivity.this.getResources().getDisplayMetrics();
                    int paddLeft=getResources().getDimensionPixelOffset(R.dimen.space_12dp);
                    // Tile width splits the screen width, less one padding, into thirds, so three
                    // tiles fit per row. For example, a width of 1080 px and padding of 36 px give
                    // (1080-36)/3 = 348 px, and integer division drops any remainder.
                    int w=(dm.widthPixels-paddLeft)/3;
                    //红包金额类型显示
                    for(int i=0;i<bonusValue.length;i++){
                        AmountClassificationView itemView=new AmountClassificationView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                w,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                0
                        );
                        itemView.setLayoutParams(lp);
                        // Left and bottom padding of one unit spaces the tiles apart horizontally
                        // and between rows.
                        itemView.setPadding(paddLeft,0,0,paddLeft);
                        // Each tile gets its own listener holding its value and itself, so a click
                        // knows which amount to select.
                        itemView.setOnClickListener(new AmountClick(bonusValue[i],itemView));
                        itemView.setAmountValue(bonusValue[i]);
                        m_moneyTypeLayout.addView(itemView);
                    }
                }
                // Account and name are set only when the reply has them, so an empty field leaves
                // whatever the widget already shows.
                if(!TextUtils.isEmpty(ali_account)){//支付宝账户
                    m_aliAccountView.setValue(ali_account);
                }
                if(!TextUtils.isEmpty(ali_realname)){//支付宝真实姓名
                    m_reallyNameView.setValue(ali_realname);
                }
                //剩余红包账户金额
                m_remainSumView.setText(userBonus);
                //累计收入
                String accumulateIncome =Tools.getInstance().getFormatString(getResources().getString(R.string.accumulate_income),totalBonus);
                // The label comes from a format resource with total_bonus inserted.
                m_accumulateIncomeView.setText(accumulateIncome);
                //提现规则
                m_withdrawRuleView.setText(Html.fromHtml(html));
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String jsonData) {
        super.onRequestSuccess(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                // Empty replies are skipped, so the views keep their previous content.
                serviceJsonData(jsonData);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String errorMsg, int code) {
        super.onRequestFail(errorMsg, code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the withdraw button is handled here; other clicks go only to the superclass.
        if(v.getId()==R.id.id_immediateWithdrawView){
            //立即提现
            immediateWithDraw();
        }
    }

    /**
     * 立即提现
     */
    private void immediateWithDraw() {
        try {
            // The checks run in order: account, name, amount. The first empty one shows its prompt
            // toast and returns, so no request is sent.
            if (TextUtils.isEmpty(m_aliAccountView.getValue())) {
                Tools.getInstance().myToast(this,getResources().getString(R.string.enter_ali_account),true);
                return;
            }

            if (TextUtils.isEmpty(m_reallyNameView.getValue())) {
                Tools.getInstance().myToast(this,getResources().getString(R.string.ali_auth_real_name),true);
                return;
            }

            if (TextUtils.isEmpty(mWithdrawValue)) {
                Tools.getInstance().myToast(this,getResources().getString(R.string.please_change_money),true);
                return;
            }
            // A local parameter object is built for this call; it shadows the inherited field,
            // which is left untouched.
            HttpParamsEntity httpParamsEntity=new HttpParamsEntity();
            httpParamsEntity.setPay_way("2");
            httpParamsEntity.setMoney(mWithdrawValue);
            httpParamsEntity.setAli_account(m_aliAccountView.getValue());
            httpParamsEntity.setAli_realname(m_reallyNameView.getValue());
            httpParamsEntity.setType("1");
            // This request has its own callback, so its reply does not pass through
            // serviceJsonData.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/cash_withdraw", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonData) {
                    try {
                        if (!TextUtils.isEmpty(jsonData)) {
                            Map<String, Object> mMap = JsonConvertor.getMap(jsonData);
                            String msg = Tools.getInstance().getString(mMap.get("msg"));
                            String money = Tools.getInstance().getString(mMap.get("money"));
                            // The balance view is replaced with the money value from the reply,
                            // and a fixed toast says the request is being reviewed.
                            m_remainSumView.setText(money);
                            Tools.getInstance().myToast(RedPacketDepositActivity.this,"操作成功，正在审核中",true);
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int code) {

                    // On failure the error message passed to the callback is shown as a toast.
                    Tools.getInstance().myToast(RedPacketDepositActivity.this,errorMsg,true);
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 界面取消显示
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 界面停止
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 界面被销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click listener for one amount tile, holding that tile's value and view.
     */
    private class AmountClick implements  View.OnClickListener{

        private String value;
        private AmountClassificationView itemView;
        public AmountClick(String value,AmountClassificationView itemView){
            this.value=value;
            this.itemView=itemView;
        }
        @Override
        public void onClick(View v) {
            try {
                // Every tile in the layout is visited: the clicked one is marked selected and all
                // others unselected, so at most one is highlighted.
                for(int i=0;i<m_moneyTypeLayout.getChildCount();i++){
                    View view=m_moneyTypeLayout.getChildAt(i);
                    if(view instanceof AmountClassificationView){
                        AmountClassificationView acc=(AmountClassificationView)view;
                        if(view==this.itemView){
                            acc.setAmountTextView(true);
                        }else{
                            acc.setAmountTextView(false);
                        }
                    }
                    Tools.getInstance().myLog("AmountClassificationView",view.toString());
                }
                // The value is stored only after the loop, so if marking throws, the previous
                // choice stays in force.
                mWithdrawValue=value;
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}

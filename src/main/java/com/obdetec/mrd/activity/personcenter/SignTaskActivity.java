/*
 * Shows the sign-in task page: a sign-in summary widget, daily and novice task lists, and an ad
 * list, all filled from one "api/task" response. onResume calls requestDo, which sends the
 * request, with a loading indicator, only while the shared mGuideListMap in Constants is null or
 * empty. onRequestSuccess re-parses each nested JSON field into a map or list and hands the
 * results to SignTaskView and to three builder methods that rebuild their layouts. The help map
 * from the response is kept so the action bar's "record_delete" event can pass it to SignInTools.
 * onDestroy asks SignInTools to cancel its dialog.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.signin.SignInTools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.AmuseImgTextView;
import com.obdetec.mrd.widgets.SignTaskView;
import com.obdetec.mrd.widgets.UserUpgradeMemberItemView;

import java.util.List;
import java.util.Map;

public class SignTaskActivity extends MRDActivity {
    private SignTaskView        m_signTaskView;
    private LinearLayout        m_vipUpgradeLayout;
    private TextView            m_vipUpgrade;
    private LinearLayout        m_inviteUpgradeLayout;
    private TextView            m_invite_upgrade;
    private ActionBar           mActionBar;
    private LinearLayout        mAmuseLayout;
    /**
     * Null until the first successful response. The action bar event passes whatever it holds at
     * that moment.
     */
    private Map<String,Object> mHelpMap;
    /**
     * Set true in initData and exposed through the accessor pair below. Nothing in this class
     * reads it.
     */
    private boolean isDisplayExchange;

    public void setDisplayExchange(boolean displayExchange) {
        isDisplayExchange = displayExchange;
    }

    public boolean isDisplayExchange() {
        return isDisplayExchange;
    }

    /**
     * Gives other code access to the sign-in summary widget filled by onRequestSuccess.
     */
    public SignTaskView getM_signTaskView() {
        return m_signTaskView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_task);
        ToolBarUtils.setStatusTextColor(true,this); //设置字体颜色为黑色
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Called on every resume, so each return to the page may fetch again, depending on the
            // check inside requestDo.
            requestDo();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        m_signTaskView = findViewById(R.id.id_signTaskViews);
        m_vipUpgradeLayout = findViewById(R.id.id_vipUpgradeLayout);
        m_vipUpgrade = findViewById(R.id.id_vipUpgrade);
        m_inviteUpgradeLayout = findViewById(R.id.id_inviterUpgradeLayout);
        m_invite_upgrade = findViewById(R.id.id_invite_upgrade);
        mActionBar = findViewById(R.id.id_actionBar);
        mAmuseLayout = findViewById(R.id.id_amuseLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        try{
            isDisplayExchange = true;
        }catch (Exception e){

        }
    }

    /**
     * 进行数据的请求
     */
    public void requestDo(){
        try {
            // The request is sent only when mGuideListMap is null or has no entries. If it holds,
            // for example, 3 entries, nothing is requested, no loading is shown, and the page
            // keeps whatever it last displayed.
            if (Constants.getInstance().mGuideListMap==null || (Constants.getInstance().mGuideListMap!=null &&Constants.getInstance().mGuideListMap.size()<=0)){
                // onRequestSuccess hides this first. onRequestFail here only delegates to the
                // superclass.
                showLoading();
                HttpRequest.requestHttpParams(httpParamsEntity,"api/task",this);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            mActionBar.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... objects) {
                    try {
                        if (objects!=null &&objects.length>0){
                            // Requires a non-null first argument; a null one throws and is
                            // swallowed by the empty catch.
                            if (objects[0].equals("record_delete")){
                                SignInTools.getInstance().eventSignFunction(SignTaskActivity.this,mHelpMap);
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void onRequestSuccess(String jsonObject) {
        super.onRequestSuccess(jsonObject);
        try {
            hideLoading();
            if (!TextUtils.isEmpty(jsonObject)){
                Map<String,Object> map = JsonConvertor.getMap(jsonObject);
                // Each nested field arrives as a JSON string, so it is converted with getString
                // and parsed again with getMap.
                Map<String,Object> moneyMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("my_coins_info"))); //我的金额
                Map<String,Object> continuousMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("continuous_sign")));  //连续签到
                Map<String,Object> exchangeMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("exchange_event")));    //兑换信息
                Map<String,Object> halfMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("half_sign_event")));     //补签
                mHelpMap = JsonConvertor.getMap(Tools.getInstance().getString(map.get("help_event")));         //提示信息
                JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("daily"))); //每日任务
                JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("novice"))); //新手任务
                List<Map<String,Object>> vipUpgradeList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("task_mr_list"))); //每日任务列表
                List<Map<String,Object>> inviteUpgradeList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("task_xs_list"))); //新手任务列表
                List<Map<String,Object>> amuseList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("ads_banner_list"))); //广告列表
                //开始设置值
                m_signTaskView.setHalfEvent(halfMap);
                m_signTaskView.setSignTaskMoney(moneyMap);
                m_signTaskView.setSignTaskContinuous(continuousMap);
                m_signTaskView.setExchangeEvent(exchangeMap);
                m_signTaskView.setHelpEvent(mHelpMap);
                showAmuseTask(amuseList);
                updateVipUpgrade(vipUpgradeList);
                updateInviteUpgrade(inviteUpgradeList);
            }
        }catch (Exception e){
            // A parsing failure prints the stack trace and leaves the page as it was. hideLoading
            // has already run by then.
            e.printStackTrace();
        }
    }



    @Override
    public void onRequestFail(String msg, int code) {
        // Only delegates; the layouts keep their previous content.
        super.onRequestFail(msg, code);
    }

    /**
     * 更新每日任务列表
     * @param upgradeTaskList
     */
    private void updateVipUpgrade(List<Map<String,Object>> upgradeTaskList){
        // A null list leaves the layout untouched. An empty list still sets the header and clears
        // the rows.
        if (upgradeTaskList!=null){
            try {
                m_vipUpgrade.setText("每日任务");
                // Cleared first, so repeated responses replace the rows instead of appending
                // duplicates.
                m_vipUpgradeLayout.removeAllViews();
                for (int i=0;i<upgradeTaskList.size();i++){
                    Map<String,Object> map = upgradeTaskList.get(i);
                    UserUpgradeMemberItemView upgradeMemberItemView = new UserUpgradeMemberItemView(this);
                    // The icon URL is loaded into the item, with defaultpic230px as the
                    // placeholder image.
                    Utils.glideLoadImg(this,0, Tools.getInstance().getString(map.get("icon")),upgradeMemberItemView.getM_taskImg(),R.mipmap.defaultpic230px);
                    String desc = Util.getString(map.get("desc"));
                    upgradeMemberItemView.getM_taskNameView().setText(Util.getString(map.get("title")));
                    upgradeMemberItemView.getM_taskIntroView().setText(desc);
                    // Prefixes the coin value with a plus sign; for example, a coin of 20 displays
                    // as "+20".
                    String coin = "+"+Util.getString(map.get("coin"));
                    upgradeMemberItemView.getM_coinView().setText(coin);
                    String buttonName = Util.getString(map.get("button"));
                    // The button label comes straight from the item's "button" field.
                    upgradeMemberItemView.getM_mrdButton().showButton(buttonName);
                    m_vipUpgradeLayout.addView(upgradeMemberItemView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新新手任务列表
     * @param upgradeTaskList
     */
    private void updateInviteUpgrade(List<Map<String,Object>> upgradeTaskList){
        // Same row-building steps as updateVipUpgrade, applied to the novice header and layout.
        if (upgradeTaskList!=null){
            try {
                m_invite_upgrade.setText("新手任务");
                m_inviteUpgradeLayout.removeAllViews();
                for (int i=0;i<upgradeTaskList.size();i++){
                    Map<String,Object> map = upgradeTaskList.get(i);
                    UserUpgradeMemberItemView upgradeMemberItemView = new UserUpgradeMemberItemView(this);
                    Utils.glideLoadImg(this,0, Tools.getInstance().getString(map.get("icon")),upgradeMemberItemView.getM_taskImg(),R.mipmap.defaultpic230px);
                    String desc = Util.getString(map.get("desc"));
                    upgradeMemberItemView.getM_taskNameView().setText(Util.getString(map.get("title")));
                    upgradeMemberItemView.getM_taskIntroView().setText(desc);
                    String coin = "+"+Util.getString(map.get("coin"));
                    upgradeMemberItemView.getM_coinView().setText(coin);
                    String buttonName = Util.getString(map.get("button"));
                    upgradeMemberItemView.getM_mrdButton().showButton(buttonName);
                    m_inviteUpgradeLayout.addView(upgradeMemberItemView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示广告列表
     * @param amuseList
     */
    private void showAmuseTask(List<Map<String,Object>> amuseList){
        if (amuseList!=null){
            try {
                // Cleared on each response so ads are not appended twice.
                mAmuseLayout.removeAllViews();
                for (int i=0;i<amuseList.size();i++){
                    AmuseImgTextView amuseTaskView = new AmuseImgTextView(this);
                    // Each ad's whole map goes to the widget, which reads its own fields.
                    amuseTaskView.setAmuseWidgetData(amuseList.get(i));
                    mAmuseLayout.addView(amuseTaskView);
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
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
        try {
            // Closes any dialog SignInTools opened from the action bar event; failures are only
            // logged.
            SignInTools.getInstance().dialogCancel();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}

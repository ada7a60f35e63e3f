/*
 * Builds the sign-in and tasks screen from a single api/task response. That response supplies the
 * sign-in card data, the help-centre event, daily and novice task rows, and banner views. A
 * request is started when the page becomes visible, or on the next onResume if it became visible
 * before the view existed. The requestStatus flag lets only one request run at a time. The
 * help-centre map is kept from the last response so that the action bar's "record_delete" event
 * can hand it to SignInTools.
 */
package com.obdetec.mrd.fragment.welfare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.signin.SignInTools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.AmuseImgTextView;
import com.obdetec.mrd.widgets.SignTaskView;
import com.obdetec.mrd.widgets.UserUpgradeMemberItemView;

import java.util.List;
import java.util.Map;

/**
 * 签到任务
 */
public class WelfareCenterFragemt extends BaseFragment {
    private ActionBar m_actionBar;
    /**
     * 签到
     */
    private SignTaskView m_signTaskView;
    /**
     * vip 升级任务数据展示
     */
    private LinearLayout m_vipUpgradeLayout;
    /**
     * 邀请升级任务数据展示
     */
    private LinearLayout m_inviteUpgradeLayout;
    /**
     * VIP任务标题展示
     */
    private TextView m_vipUpgrade;
    /**
     * 升级任务标题展示
     */
    private TextView m_invite_upgrade;
    /**
     * 好玩任务展示
     */
    private LinearLayout mAmuseLayout;

    //提现兑换跳转
    private boolean isDisplayExchange;
    /**
     * This map is filled on each successful response and read later by the action bar listener. It
     * is null until the first response arrives.
     */
    private Map<String, Object> mHelpMap;
    //是否需要请求接口刷新  true请求，false不请求
    private boolean currentStatus;

    /**
     * initData sets this flag to true when the view is built, so a value set before onCreateView
     * is overwritten.
     */
    public void setDisplayExchange(boolean isDisplayExchange) {
        this.isDisplayExchange = isDisplayExchange;
    }

    public boolean isDisplayExchange() {
        return isDisplayExchange;
    }

    public SignTaskView getM_signTaskView() {
        return m_signTaskView;
    }

    /**
     * This flag is false by default, so requestDo does nothing before initData has run. After that
     * it is false while a request is in flight and true again on success or failure.
     */
    private boolean requestStatus;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {

            // If the hint arrives before onCreateView, requestDo is a no-op, but currentStatus
            // stays true. The following onResume then performs the first load.
            if (isVisibleToUser) {
                requestDo();
                currentStatus = true;
            } else {
                currentStatus = false;
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_sign_task, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_actionBar = (ActionBar) view.findViewById(R.id.id_actionBar);
        //标签 签到信息
        m_signTaskView = (SignTaskView) view.findViewById(R.id.id_signTaskViews);
        //任务( V任务)
        m_vipUpgradeLayout = (LinearLayout) view.findViewById(R.id.id_vipUpgradeLayout);
        m_vipUpgrade = (TextView) view.findViewById(R.id.id_vipUpgrade);
        //新手任务
        m_inviteUpgradeLayout = (LinearLayout) view.findViewById(R.id.id_inviterUpgradeLayout);
        m_invite_upgrade = (TextView) view.findViewById(R.id.id_invite_upgrade);
        //广告播放信息区域
        mAmuseLayout = (LinearLayout) view.findViewById(R.id.id_amuseLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            isDisplayExchange = true;
            requestStatus = true;
            m_actionBar.setGoBackListener(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This consumes the pending flag so that a single visibility change triggers at most
            // this one extra request on resume.
            if (currentStatus) {
                requestDo();
                currentStatus = false;
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 网络请求
     */
    public void requestDo() {
        try {
            // Clearing the flag before sending blocks overlapping calls from setUserVisibleHint
            // and onResume until the response or failure callback sets it back.
            if (requestStatus) {
                requestStatus = false;
                // The entity is created here only when none exists yet. It is sent without any
                // fields set by this fragment.
                if (httpParamsEntity == null) {
                    httpParamsEntity = new HttpParamsEntity();
                }
                showLoading();
                HttpRequest.requestHttpParams(httpParamsEntity, "api/task", this);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            m_actionBar.setmListener(new EventNotificationListener() {

                @Override
                public void messageListener(Object... params) {
                    try {
                        if (params != null && params.length > 0) {
                            // Only the first parameter is checked. The help map from the latest
                            // response is passed on as it stands, and may be null if no response
                            // has arrived yet.
                            if (params[0].equals("record_delete")) {
                                SignInTools.getInstance().eventSignFunction(getActivity(), mHelpMap);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRequestFail(String res, int requestType) {
        super.onRequestFail(res, requestType);
        // Re-enabling requests here lets the next visibility change or resume try again after a
        // failure.
        requestStatus = true;
    }

    @Override
    public void onRequestSuccess(String res) {
        super.onRequestSuccess(res);
        try {
            // Requests are re-enabled before the body is parsed, so a parsing exception below does
            // not block later requests.
            requestStatus = true;
            hideLoading();
            if (!TextUtils.isEmpty(res)) {
                Map<String, Object> map0 = JsonConvertor.getMap(res);
                //金币信息
                Map<String, Object> map = JsonConvertor.getMap(Tools.getInstance().getString(map0.get("my_coins_info")));
                //连续签到信息
                Map<String, Object> continuousMap = JsonConvertor.getMap(Tools.getInstance().getString(map0.get("continuous_sign")));
                //提现
                Map<String, Object> exchangeMap = JsonConvertor.getMap(Tools.getInstance().getString(map0.get("exchange_event")));
                //满足提现 跳转
                Map<String, Object> mHalfMap = JsonConvertor.getMap(Tools.getInstance().getString(map0.get("half_sign_event")));
                //帮助中心跳转
                mHelpMap = JsonConvertor.getMap(Tools.getInstance().getString(map0.get("help_event")));
                //任务信息( V 邀请)
                JsonConvertor.jsonArray2List(Tools.getInstance().getString(map0.get("daily")));
                JsonConvertor.jsonArray2List(Tools.getInstance().getString(map0.get("novice")));
                //任务(V 任务[日常任务])
                List<Map<String, Object>> mVipMapList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map0.get("task_mr_list")));
                //任务(升级任务[新手任务])
                List<Map<String, Object>> mInviteMapList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map0.get("task_xs_list")));
                //广告信息展示
                List<Map<String, Object>> mAmuseMapList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map0.get("ads_banner_list")));
                // All sign-in card setters run before the task and banner lists are rebuilt. An
                // exception in any of them skips every later step.
                m_signTaskView.setHalfEvent(mHalfMap);
                m_signTaskView.setSignTaskMoney(map);
                m_signTaskView.setSignTaskContinuous(continuousMap);
                m_signTaskView.setExchangeEvent(exchangeMap);
                m_signTaskView.setHelpEvent(mHelpMap);
                showAmuseTask(mAmuseMapList);
                updateVipUpgrade(mVipMapList);
                updateInviteUpgrade(mInviteMapList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新 V任务数据
     *
     * @param list 任务数据
     */
    private void updateVipUpgrade(List<Map<String, Object>> list) {
        if (list != null) {
            try {

                m_vipUpgrade.setText("每日任务");
                // Clearing first means a repeated response replaces the rows instead of
                // duplicating them. A null list skips this method, so the previous rows stay on
                // screen. An empty list leaves the section with its title and no rows.
                m_vipUpgradeLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> itemMap = list.get(i);
                    UserUpgradeMemberItemView itemView = new UserUpgradeMemberItemView(getActivity());
                    String imgUrl = Tools.getInstance().getString(itemMap.get("icon"));
                    Utils.glideLoadImg(getActivity(), 0, imgUrl, itemView.getM_taskImg(), R.mipmap.defaultpic230px);
                    String intro = Util.getString(itemMap.get("desc"));
                    itemView.getM_taskNameView().setText(Util.getString(itemMap.get("title")));
                    itemView.getM_taskIntroView().setText(intro);
                    // The coin value is shown with a leading plus, so a coin of 10 displays as
                    // "+10".
                    String taskCoin = "+" + Util.getString(itemMap.get("coin"));
                    itemView.getM_coinView().setText(taskCoin);
                    String buttonName = Util.getString(itemMap.get("button"));
                    itemView.getM_mrdButton().showButton(buttonName);
                    m_vipUpgradeLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 更新新手任务
     *
     * @param list 任务数据
     */
    private void updateInviteUpgrade(List<Map<String, Object>> list) {
        // This follows the same rebuild steps as updateVipUpgrade, but for the novice section, and
        // the same null and empty rules apply.
        if (list != null) {
            try {
                m_invite_upgrade.setText("新手任务");
                m_inviteUpgradeLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> itemMap = list.get(i);
                    UserUpgradeMemberItemView itemView = new UserUpgradeMemberItemView(getActivity());
                    String imgUrl = Tools.getInstance().getString(itemMap.get("icon"));
                    Utils.glideLoadImg(getActivity(), 0, imgUrl, itemView.getM_taskImg(), R.mipmap.defaultpic230px);
                    String intro = Util.getString(itemMap.get("desc"));
                    itemView.getM_taskNameView().setText(Util.getString(itemMap.get("title")));
                    itemView.getM_taskIntroView().setText(intro);
                    String taskCoin = "+" + Util.getString(itemMap.get("coin"));
                    itemView.getM_coinView().setText(taskCoin);
                    String buttonName = Util.getString(itemMap.get("button"));
                    itemView.getM_mrdButton().showButton(buttonName);
                    m_inviteUpgradeLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 好玩任务展示
     *
     * @param list 广告数据
     */
    private void showAmuseTask(List<Map<String, Object>> list) {
        if (list != null) {
            try {
                // The banner views are rebuilt from scratch on each response, one view per map and
                // in list order.
                mAmuseLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    AmuseImgTextView view = new AmuseImgTextView(getActivity());
                    view.setAmuseWidgetData(list.get((i)));
                    mAmuseLayout.addView(view);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // SignInTools is a singleton, so its dialogCancel is called here when the fragment is
            // destroyed.
            SignInTools.getInstance().dialogCancel();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}

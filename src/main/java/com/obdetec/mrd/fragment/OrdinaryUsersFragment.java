/*
 * Shows an ordinary user two upgrade tabs, shop owner and member, filled from local resource
 * arrays and two server requests. onCreateView runs initView, initData and initEvent in that
 * order, so the view fields are bound before data loads and listeners are attached. The gift list
 * from api/shop/gift is paged: mCurrentPage and the gathered mMapList are shared by the load-more
 * listener, this fragment's own success and fail callbacks, and serviceJsonData. The member list
 * from api/user/upgrade is fetched once through its own inline callback. Tapping a tab swaps which
 * set of views is visible and rebuilds the equity list for that tab.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.UserEquityListView;
import com.obdetec.mrd.widgets.UserUpgradeMemberView;
import com.obdetec.mrd.widgets.UserUpgradeOwnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 普通用户的fragment*/
public class OrdinaryUsersFragment extends BaseFragment {

    /*初始化控件*/
    private TextView m_newsLetterView;//消息
    private ImageView m_activeMemberImg;//激活会员的图片
    private ImageView m_shopImageView;//商家图片
    private TextView m_shopOwnerView;//商家文字
    private ConstraintLayout m_memberLayout;//会员用布局
    private ConstraintLayout m_shopOwnerLayout;//商家布局
    private TextView m_memberView;//会员文字
    private ImageView m_memberImageView;//会员图片
    private ImageView m_upgradeShopOwerImg;//升级店主的图片
    private UserEquityListView m_userEquityListView;//商家权益的列表数据
    private UserUpgradeOwnerView m_userUpgradeOwnerView;//升级成商家的列表数据
    private UserUpgradeMemberView m_userUpgradeMemberView;//升级成会员的列表数据

    /*--------------------------------数据----------------------------------*/
    private int[] equityImgBgArr = {R.drawable.circle_c38d5c_color_bg, R.drawable.circle_c38d5c_color_bg,//图片背景
            R.drawable.circle_c38d5c_color_bg, R.drawable.circle_c38d5c_color_bg, R.drawable.circle_c38d5c_color_bg,
            R.drawable.circle_999_color_bg};
    /**
     * This and the other int arrays here are parallel: index i of each describes the i-th equity
     * card, so they must keep the same order and a length of six, because updateUserEquity reads
     * indices 0 to count-1 from all of them.
     */
    private int[] equityImgIconArr = {R.mipmap.icon_100money, R.mipmap.icon_100rebate,//图片
            R.mipmap.icon_100jinbi, R.mipmap.icon_100kecheng, R.mipmap.icon_100dianpu,
            R.mipmap.icon_100expect};
    private int[] equityNameArr = {R.string.cash_award, R.string.goods_rebate,//商家权益名称
            R.string.coin_conversion, R.string.business_free_school, R.string.get_shop, R.string.coming_soon};
    private int[] equityIntroduceArr = {R.string.friend_upgrade_shop_owner, R.string.buy_promote, R.string.coin_money_cash,//商家权益介绍
            R.string.you_exclusive_mentor, R.string.get_more_revenue, R.string.development_more_revenue};
    /**
     * The member icon set differs from the owner set only in its first entry.
     */
    private int[] equityMemberImgIconArr = {R.mipmap.icon_1000coin, R.mipmap.icon_100rebate,//会员权益图片
            R.mipmap.icon_100jinbi, R.mipmap.icon_100kecheng, R.mipmap.icon_100dianpu,
            R.mipmap.icon_100expect};
    private int[] equityMemberNameArr = {R.string.coin_reward, R.string.goods_rebate_40,// 会员权益名称
            R.string.coin_conversion_40, R.string.business_free_school, R.string.get_shop, R.string.coming_soon};
    private int[] equityMemberIntroduceArr = {R.string.friend_upgrade_shop_owner, R.string.buy_promote,// 会员权益介绍
            R.string.do_tasks_cash_change, R.string.access_free_courses, R.string.get_more_revenue,
            R.string.development_more_revenue};
    /**
     * The last color is grey, matching the grey background and coming_soon name at index 5, which
     * is built only when six cards are made.
     */
    private int[] equityNameColorArr = {R.color.color_e6a56d, R.color.color_e6a56d,//字体颜色
            R.color.color_e6a56d, R.color.color_e6a56d, R.color.color_e6a56d, R.color.color_999};
    /**
     * 1-based page of the gift list last requested; it is raised before a load-more request and
     * lowered again when that request fails.
     */
    private int mCurrentPage;
    /**
     * Gift rows gathered across pages; cleared when page 1 arrives, and passed whole to
     * m_userUpgradeOwnerView after every page.
     */
    private List<Map<String, Object>> mMapList;

    /*--------------------------------数据----------------------------------*/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    public OrdinaryUsersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ordinary_users, container, false);
        // The order matters: initData and initEvent use the fields that initView binds.
        initView(view);
        initData();
        initEvent();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_newsLetterView = view.findViewById(R.id.id_newsLetterView);
        m_shopOwnerView = view.findViewById(R.id.id_shopOwnerView);
        m_memberView = view.findViewById(R.id.id_memberView);
        m_userEquityListView = view.findViewById(R.id.id_userEquityListView);
        m_userUpgradeOwnerView = view.findViewById(R.id.id_userUpgradeOwnerView);
        m_userUpgradeMemberView = view.findViewById(R.id.id_userUpgradeMemberView);
        m_activeMemberImg = view.findViewById(R.id.id_activeMemberImg);
        m_upgradeShopOwerImg = view.findViewById(R.id.id_upgradeShopOwerImg);
        m_shopOwnerLayout = view.findViewById(R.id.id_shopOwnerLayout);
        m_memberLayout = view.findViewById(R.id.id_memberLayout);
        m_shopImageView = view.findViewById(R.id.id_shopImageView);
        m_memberImageView = view.findViewById(R.id.id_memberImageView);
    }

    @Override
    protected void initData() {
        super.initData();
        // Builds the four member equity cards before any tab is tapped.
        updateUserEquity(false);
        // Counter and list are reset before the first gift request, so serviceJsonData sees page 1
        // and starts a fresh list.
        mCurrentPage = 1;
        mMapList = new ArrayList<>();
        requestGiftData(mCurrentPage);
        requestMemberData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The fragment itself is the click listener for both tab layouts; onClick tells them apart
        // by view id.
        m_shopOwnerLayout.setOnClickListener(this);
        m_memberLayout.setOnClickListener(this);

        // Each load-more notice from the owner list moves to the next page and requests it;
        // onRequestFail rolls the counter back if that fetch fails.
        m_userUpgradeOwnerView.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                mCurrentPage++;
                requestGiftData(mCurrentPage);
            }
        });

    }

    private void requestGiftData(int currentPage) {
        // The page goes as a string in the shared httpParamsEntity; replies come back through this
        // fragment's onRequestSuccess or onRequestFail.
        httpParamsEntity.setPage(currentPage + "");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/shop/gift", this);
    }

    private void requestMemberData() {
        // Sets the shared page parameter to 1, so the member request always asks for the first
        // page.
        httpParamsEntity.setPage("1");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/upgrade", new HttpRequestCallback() {

            @Override
            public void onRequestSuccess(String successJson) {
                try {
                    if (!TextUtils.isEmpty(successJson)) {
                        // The reply is read as a JSON array of objects; an empty body or an empty
                        // list leaves the member view unchanged, and any exception is only logged.
                        List<Map<String, Object>> mapList = JsonConvertor.jsonArray2List(successJson);
                        if (mapList != null && mapList.size() > 0) {
                            // 设置会员权益
                            m_userUpgradeMemberView.setUserUpgradeMemberData(mapList);
                        }
                    }
                } catch (Exception ex) {
                    Tools.getInstance().printLog(ex);
                }
            }

            @Override
            public void onRequestFail(String failJson, int code) {
                // Shows the failure text as a toast, unlike the gift request, whose failures go
                // through updateFialCode.
                Tools.getInstance().myToast(getContext(), failJson, false);
            }
        });
    }

    /**
     * Builds the equity cards: four entries for members, six for owners, each a map of resource
     * ids under fixed string keys. Example: updateUserEquity(true) fills indices 0 to 5 from the
     * owner arrays, and index 5 gets the grey background and color. Member entries also carry an
     * "id" key holding their index; owner entries do not.
     */
    private void updateUserEquity(boolean isOwner) {
        int count = 4;
        if (isOwner) {
            count = 6;
        }

        List<Map<String, Object>> listMap = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = new HashMap<>();

            map.put("imgBgUrl", equityImgBgArr[i]);
            if (isOwner) {//商家
                map.put("equityName", equityNameArr[i]);
                map.put("equityIntroduce", equityIntroduceArr[i]);
                map.put("imgIconUrl", equityImgIconArr[i]);
            } else {//会员
                map.put("id", i);
                map.put("equityName", equityMemberNameArr[i]);
                map.put("equityIntroduce", equityMemberIntroduceArr[i]);
                map.put("imgIconUrl", equityMemberImgIconArr[i]);
            }

            map.put("equityNameColor", equityNameColorArr[i]);
            listMap.add(map);
        }
        m_userEquityListView.setListData(listMap);
    }


    @Override
    public void onRequestFail(String failJson, int code) {
        super.onRequestFail(failJson, code);
        // Undoes the increment from a failed load-more so the next one asks for the same page
        // again; the counter never drops below 1.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        Tools.getInstance().updateFialCode(code, getActivity());
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            if (!TextUtils.isEmpty(json)) {
                // The reply object supplies pagesize, and its "list" array supplies the rows of
                // this page.
                Map<String, Object> map = JsonConvertor.getMap(json);
                List<Map<String, Object>> listMap = JsonConvertor.getList(json, "list");
                int pageSize = Tools.getInstance().getInt(map.get("pagesize"));
                // A page-1 reply replaces the gathered rows; later pages are appended.
                if (mCurrentPage == 1) {
                    mMapList.clear();
                }
                if (mMapList != null) {
                    mMapList.addAll(listMap);
                }

                boolean isNoMoreData = false;
                // A page shorter than pagesize is taken as the last one: with pagesize 10, seven
                // rows set isNoMoreData, while ten rows allow another load.
                if (pageSize > listMap.size()) {//没有更多数据
                    isNoMoreData = true;
                } else {//可以继续加载
                    isNoMoreData = false;
                }
                // The owner view always gets the full gathered list, not just the new page.
                m_userUpgradeOwnerView.setUserUpgradeOwnerData(mMapList, isNoMoreData);
            }
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }


    @Override
    public void onRequestSuccess(String successJson) {
        super.onRequestSuccess(successJson);
        // Replies on this callback come only from the gift request, since the member request has
        // its own callback.
        serviceJsonData(successJson);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Owner tab: shows the owner list and the upgrade image, hides the member list with
            // GONE so it takes no space, then switches the equity title and rebuilds six cards.
            case R.id.id_shopOwnerLayout://商家
                m_upgradeShopOwerImg.setVisibility(View.VISIBLE);//升级店主的图片
                m_shopOwnerView.setVisibility(View.INVISIBLE);//商家文字隐藏
                m_shopImageView.setVisibility(View.VISIBLE);//商家图片显示
                m_userUpgradeOwnerView.setVisibility(View.VISIBLE);//升级成商家的列表数据显示
                m_memberView.setVisibility(View.VISIBLE);//会员文字显示
                m_activeMemberImg.setVisibility(View.INVISIBLE);//激活会员的图片隐藏
                m_memberImageView.setVisibility(View.INVISIBLE);//会员图片隐藏
                m_userUpgradeMemberView.setVisibility(View.GONE);//升级成会员的列表数据

                m_userEquityListView.getM_titleImg().setImageResource(R.mipmap.font_chaojihuiyuantequna);
                updateUserEquity(true);
                break;
            // Member tab: the mirror of the owner case, showing the member list and four member
            // cards under the other title image.
            case R.id.id_memberLayout://会员
                m_upgradeShopOwerImg.setVisibility(View.INVISIBLE);//隐藏升级成商家的图片
                m_shopOwnerView.setVisibility(View.VISIBLE);// 显示商家的文字
                m_memberImageView.setVisibility(View.VISIBLE);//显示会员的图片
                m_userUpgradeMemberView.setVisibility(View.VISIBLE); //升级成会员的数据显示
                m_memberView.setVisibility(View.INVISIBLE);//隐藏会员的文字
                m_userUpgradeOwnerView.setVisibility(View.GONE);//升级成商家的数据列表隐藏
                m_shopImageView.setVisibility(View.INVISIBLE);//商家图片
                m_activeMemberImg.setVisibility(View.VISIBLE);//激活会员的图片
                m_userEquityListView.getM_titleImg().setImageResource(R.mipmap.font_dianzhufuli);
                updateUserEquity(false);
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the gathered gift rows when the fragment is destroyed.
        if (mMapList != null) {
            mMapList.clear();
        }
    }

}

/*
 * Loads a paged list of fans from "api/fans", filtered by validity, fan type and grade id, into an
 * XListView. requestData fills the inherited httpParamsEntity and posts it with this fragment as
 * the callback, so each reply lands in onRequestSuccess or onRequestFail. mCurrentPage links the
 * steps: pull-to-refresh and updateMyfansData reset it to 1, load-more raises it, and a failure
 * lowers it again. A page-1 reply replaces the rows and sends the team totals to the header of a
 * hosting MyFansActivity. Any later page is appended to the rows.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.MyFansActivity;
import com.obdetec.mrd.adapters.MyFansAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe 粉丝数据fragment
 */
public class MyFansFragment extends BaseFragment implements XListView.IXListViewListener {
    //变量
    private static MyFansFragment myFansFragment;
    private String mGradeId;//团队等级id
    /**
     * 1-based page of the latest request; onRequestSuccess checks it to choose between replacing
     * the rows and appending to them.
     */
    private int mCurrentPage;
    private String mType;//粉丝类型
    private String mUserful;//有效类型
    /**
     * Rows gathered over all loaded pages, handed whole to the adapter after each reply.
     */
    List<Map<String, Object>> mMapList;
    private MyFansAdapter mAdapter;
    //view
    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;

    /**
     * getInstance()来实例化
     */
    public static MyFansFragment getInstance(int gradeId) {
        // Stores the newest instance in the static field and passes gradeId as a string under
        // "TYPE", e.g. 3 becomes "3", which onCreate reads back into mGradeId.
        Bundle bundle = new Bundle();
        myFansFragment = new MyFansFragment();
        bundle.putString("TYPE", "" + gradeId);
        myFansFragment.setArguments(bundle);
        return myFansFragment;
    }

    /**
     * 监听界面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收数据
        if (getArguments() != null) {
            // Without arguments mGradeId stays null until updateMyfansData sets it.
            mGradeId = getArguments().getString("TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_myfans_view, container, false);
        // initView has to run first, because initData and initEvent both use the m_XListView it
        // looks up.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //方法====================================================================================================================================

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_XListView = (XListView) view.findViewById(R.id.id_XListView);
        m_emptyPageView = (EmptyPageView) view.findViewById(R.id.id_emptyPageView);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        mAdapter = new MyFansAdapter(getActivity());
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        // The first request starts at page 1, so its reply goes down the clear-and-header branch.
        mCurrentPage = 1;
        mMapList = new ArrayList<>();
        //默认
        mUserful = "0";
        // With the defaults, the first load asks for validity "0" and type "1" for the grade from
        // the arguments.
        mType = "1";
        requestData(mUserful, mType, mGradeId, mCurrentPage);
    }

    private void requestData(String useful, String type, String gradeid, int page) {
        // The page is sent as a string, e.g. page 2 as "2".
        httpParamsEntity.setUseful(useful);
        httpParamsEntity.setType(type);
        httpParamsEntity.setPage("" + page);
        httpParamsEntity.setGradeid(gradeid);
        HttpRequest.requestHttpParams(httpParamsEntity, "api/fans", MyFansFragment.this);
    }

    public void updateMyfansData(int type, int gradeid, int useful) {
        // Overwrites all three filters and starts again at page 1, so the reply clears the old
        // rows instead of appending to them.
        mType = "" + type;
        mGradeId = "" + gradeid;
        mUserful = "" + useful;
        mCurrentPage = 1;
        requestData(mUserful, mType, mGradeId, mCurrentPage);
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
    }

    @Override
    public void onRequestFail(String response, final int resultCode) {
        super.onRequestFail(response, resultCode);
        // Rolls back the page raised by onLoadMore, e.g. a failed page 3 returns the counter to 2
        // so the next load-more asks for 3 again. Page 1 is never lowered.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        // Both indicators are stopped because the failing request may have come from either
        // gesture.
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
    }

    /**
     * 服务器返回的data JsonObject数据
     */
    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
    }

    //数据

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try {
            // An empty response changes neither the rows nor the indicators.
            if (!TextUtils.isEmpty(response)) {
                Map<String, Object> resultMap = JsonConvertor.getMap(response);
                int pagesize = Tools.getInstance().getInt(resultMap.get("pagesize"));
                List<Map<String, Object>> list = JsonConvertor.getList(response, "list");
                // Only a page-1 reply resets the rows and updates the header totals; later pages
                // leave the header as it is.
                if (mCurrentPage == 1) {
                    mMapList.clear();
                    //只在第一页更新顶部数据
                    String teamDirectNum = Tools.getInstance().getString(resultMap.get("direct"));
                    String teamSubordinateNum = Tools.getInstance().getString(resultMap.get("indirect"));
                    String teamActiveNum = Tools.getInstance().getString(resultMap.get("valid_money"));
                    String teamCode = Tools.getInstance().getString(resultMap.get("link"));
                    if (getActivity() instanceof MyFansActivity) {
                        //传递数据
                        ((MyFansActivity) getActivity()).getM_myfansTopView().setExclusiveGroupNumber(teamDirectNum, teamSubordinateNum, teamActiveNum, teamCode);
                    }
                }
                // Fewer items than the page size means this was the last page, e.g. pagesize 10
                // with 4 items turns load-more off, while 10 items keeps it on.
                if (pagesize > list.size()) {
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }

                // Appending after the page-1 clear keeps the earlier pages in order, followed by
                // the new one.
                mMapList.addAll(list);
                mAdapter.setmList(mMapList);

                m_XListView.stopRefresh();
                m_XListView.stopLoadMore();

                // Swaps the list for the empty page when no rows have been gathered across all
                // pages.
                if (mMapList.size() <= 0) {
                    m_emptyPageView.setVisibility(View.VISIBLE);
                    m_XListView.setVisibility(View.GONE);
                } else {
                    m_emptyPageView.setVisibility(View.GONE);
                    m_XListView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onAutoRefresh() {
    }

    @Override
    public void onRefresh() {
        // A refresh goes back to page 1 with the current filters, so the reply replaces the rows.
        mCurrentPage = 1;
        requestData(mUserful, mType, mGradeId, mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request; onRequestFail lowers it again if the request
        // fails.
        mCurrentPage++;
        requestData(mUserful, mType, mGradeId, mCurrentPage);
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
        // Clears the static reference only when it still points here, so a newer instance made by
        // getInstance is kept.
        if (myFansFragment == this) {
            myFansFragment = null;
        }
    }

}

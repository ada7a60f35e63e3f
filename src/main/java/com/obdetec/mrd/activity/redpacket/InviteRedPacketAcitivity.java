/*
 * Lists invite records under two header tabs, with pull-to-refresh and paging. The header created
 * in initData reports tab changes, and each tab change, refresh or load-more sets mType and
 * mCurrentPage, then calls requestInviteActive, which posts both to api/bonus/activate.
 * onRequestSuccess stops the refresh indicator and passes the JSON to serviceJsonData. That method
 * feeds the header and the adapter's share data, replaces or appends rows by page, and decides
 * whether load-more stays enabled.
 */
package com.obdetec.mrd.activity.redpacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.ActivateAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.InviteRedPacketTopView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteRedPacketAcitivity extends MRDActivity {

    private InviteRedPacketTopView mTopView;
    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;

    private ActivateAdapter mAdapter;
    private List<Map<String, Object>> mMapList;
    /**
     * 1-based page of the latest request; serviceJsonData reads it to choose between replacing and
     * appending rows, so it must be set before each request goes out.
     */
    private int mCurrentPage;
    /**
     * "0" is sent for the INVITE_ACTIVATED header event and "1" for INVITE_INACTIVE; it starts at
     * "0" to match the first request made in initData.
     */
    private String mType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_red_packet);
        ToolBarUtils.setStatusTextColor(true,this);
        try {
            // The init steps share one try, so an exception in initView or initData skips the
            // steps after it and is only logged.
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

    @Override
    protected void initView() {
        super.initView();
        m_XListView = (XListView) findViewById(R.id.id_XListView);
        m_emptyPageView = (EmptyPageView) findViewById(R.id.id_emptyPageView);
    }

    @Override
    protected void initData() {
        super.initData();

        try {

            mMapList = new ArrayList<>();
            mCurrentPage = 1;
            m_XListView.setPullLoadEnable(true);
            m_XListView.setPullRefreshEnable(true);

            // The header is built here rather than in initView, so initEvent must run after
            // initData or mTopView would still be null.
            mTopView = new InviteRedPacketTopView(this);
            m_XListView.addHeaderView(mTopView);
            mAdapter = new ActivateAdapter(this);
            m_XListView.setAdapter(mAdapter);
            showLoading();
            requestInviteActive("0");

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {

            mTopView.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... args) {

                    try {
                        if (args != null && args.length > 0) {
                            // A tab change restarts at page 1 so the response replaces the current
                            // rows instead of appending to the other tab's list.
                            if ("INVITE_ACTIVATED".equals(args[0])) {
                                mCurrentPage = 1;
                                mType = "0";
                                requestInviteActive(mType);
                            } else if ("INVITE_INACTIVE".equals(args[0])) {
                                mCurrentPage = 1;
                                mType = "1";
                                requestInviteActive(mType);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });

            m_XListView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Refresh and load-more request the type of the header tab that was last
                    // chosen.
                    mCurrentPage = 1;
                    requestInviteActive(mType);
                }

                @Override
                public void onLoadMore() {
                    // The page is advanced before the request, so serviceJsonData sees a value
                    // above 1 and appends the new rows.
                    mCurrentPage++;
                    requestInviteActive(mType);
                }

                @Override
                public void onAutoRefresh() {

                }
            });

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }


    private void requestInviteActive(String type) {
        try {
            httpParamsEntity.setType(type);
            httpParamsEntity.setPage(mCurrentPage + "");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/activate", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String, Object> jsonMap = JsonConvertor.getMap(jsonData);
                // The share value is turned back into text and parsed again into a map for the
                // adapter.
                Map<String, Object> shareMap = JsonConvertor.getMap(Tools.getInstance().getString(jsonMap.get("share")));
                mAdapter.setmShareMap(shareMap);
                mTopView.setInviteTopViewValue(jsonData);
                int pageSize = Tools.getInstance().getInt(jsonMap.get("page_size"));
                List<Map<String, Object>> mList = JsonConvertor.getList(jsonData, "list");
                if (mCurrentPage == 1 && mMapList.size() > 0) {
                    mMapList.clear();
                }
                if (mCurrentPage > 1) {
                    m_XListView.stopLoadMore();
                } else {
                    m_XListView.stopRefresh();
                }
                // A full batch means more may follow: with page_size 10, a batch of 10 rows keeps
                // load-more on, while 7 rows turns it off; an empty batch turns it off unless
                // page_size is 0 or less.
                if (pageSize <= mList.size()) {
                    m_XListView.setPullLoadEnable(true);
                } else {
                    m_XListView.setPullLoadEnable(false);
                }
                mMapList.addAll(mList);
                mAdapter.setmList(mMapList);
                // Adds one for the header view that sits above the rows in the list.
                m_XListView.setmTotalItemCount(mMapList.size() + 1);
                // The empty page shows only when no rows remain after merging, so an empty later
                // page keeps earlier rows visible.
                if (mMapList != null && mMapList.size() == 0) {
                    m_emptyPageView.setVisibility(View.VISIBLE);
                } else {
                    m_emptyPageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String jsonResult) {
        super.onRequestSuccess(jsonResult);
        try {
            hideLoading();
            // Stops the refresh indicator before parsing so it clears even if serviceJsonData
            // throws; serviceJsonData then stops refresh or load-more again depending on the page.
            m_XListView.stopRefresh();
            if (!TextUtils.isEmpty(jsonResult)) {
                serviceJsonData(jsonResult);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        super.onRequestFail(msg, code);
        hideLoading();
        // Both indicators are stopped because the failure callback does not say whether a refresh
        // or a load-more was pending.
        m_XListView.stopRefresh();
        m_XListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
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

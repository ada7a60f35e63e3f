/*
 * Shows the user's income records in a pull-to-refresh XListView, with a MyRedPacketTopView
 * header, loading pages from "api/bonus/user". mCurrentPage drives the paging: refresh and adapter
 * events reset it to 1, load-more increments it, and a failed request rolls it back. Each response
 * updates the header, then either replaces or extends mMapList, stops the matching spinner and
 * turns load-more on or off. onCreate runs initView, initData and initEvent in order, because
 * initEvent registers listeners on the adapter and header that initData creates.
 */
package com.obdetec.mrd.activity.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.MyRedPacketAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.MyRedPacketTopView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收益
 *
 */
public class MyRedPacketActivityOld extends MRDActivity {

    /**
     * Rows from every loaded page, in order; the adapter is handed this same list after each page.
     */
    private List<Map<String, Object>> mMapList;

    // view
    private ActionBar m_actionBar;
    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;
    private MyRedPacketTopView mTopView;
    private MyRedPacketAdapter mAdapter;
    /**
     * Last page requested; 1 means a first load or refresh.
     */
    private int mCurrentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_redpacket_old);

        ToolBarUtils.setStatusTextColor(true, this);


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

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public boolean checkDeviceHasNavigationBar(Context activity) {
        return super.checkDeviceHasNavigationBar(activity);
    }

    @Override
    protected void initView() {
        super.initView();

        m_XListView = (XListView) findViewById(R.id.id_XListView);

        m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);

        m_emptyPageView = (EmptyPageView) findViewById(R.id.id_emptyPageView);


    }

    @Override
    protected void initData() {
        super.initData();

        try {
            // Created before the first request so serviceJsonData can clear and fill it.
            mMapList = new ArrayList<>();
            mCurrentPage = 1;

            mAdapter = new MyRedPacketAdapter(this);
            m_XListView.setAdapter(mAdapter);

            // The header is the list's first row, so the total count set later adds one to the row
            // count.
            mTopView = new MyRedPacketTopView(this);
            m_XListView.addHeaderView(mTopView);

            m_XListView.setPullLoadEnable(true);
            m_XListView.setPullRefreshEnable(true);

            // The loading indicator is hidden in both onRequestSuccess and onRequestFail.
            showLoading();
            requestZeroOrderValue(mCurrentPage);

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
                public void messageListener(Object... args) {
                    try {
                        if (args != null && args.length > 0) {
                            if ("record_delete".equals(args[0])) {  // 红包记录
                                Tools.getInstance().intoIntent(MyRedPacketActivityOld.this, RedPacketDepositActivity.class);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });

            mTopView.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... args) {
                    try {

                        if (args != null && args.length > 0) {

                            // Only the event "InviteRedPacketAcitivity" from the header opens the
                            // invite screen.
                            if (args[0].equals("InviteRedPacketAcitivity")) {
                                Tools.getInstance().intoIntent(MyRedPacketActivityOld.this, InviteRedPacketAcitivity.class);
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
                    mCurrentPage = 1;
                    requestZeroOrderValue(mCurrentPage);
                }

                @Override
                public void onLoadMore() {
                    // Increments before requesting; if the request fails, onRequestFail undoes it,
                    // so a failed page 2→3 leaves mCurrentPage at 2 for the next try.
                    mCurrentPage++;
                    requestZeroOrderValue(mCurrentPage);
                }

                @Override
                public void onAutoRefresh() {

                }
            });

            // Any adapter event, whatever its arguments, reloads from page 1.
            mAdapter.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... args) {
                    try {
                        mCurrentPage = 1;
                        requestZeroOrderValue(mCurrentPage);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });


        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }


    }


    /**
     * 0元订单总价值
     *
     * @param currentPage
     */
    private void requestZeroOrderValue(int currentPage) {


        try {

            httpParamsEntity.setPage(currentPage + "");

            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/user", this);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void serviceJsonData(String jsonString) {
        super.serviceJsonData(jsonString);

        try {

            // The header is refreshed from every response, including load-more pages.
            mTopView.setMyRedPacketTopValue(jsonString);

            Map<String, Object> findNextMap = JsonConvertor.getMap(jsonString);

            String order_list = Tools.getInstance().getString(findNextMap.get("order_list"));

            if (!TextUtils.isEmpty(order_list)) {  // 列表数据

                Map<String, Object> map = JsonConvertor.getMap(jsonString);

                int pageSize = Tools.getInstance().getInt(map.get("page_size"));
                List<Map<String, Object>> list = JsonConvertor.getList(order_list, "list");

                // On page 1 the old rows are dropped, so the new list replaces them instead of
                // extending them.
                if (mCurrentPage == 1) {  // 第一次请求
                    if (mMapList.size() > 0) {
                        mMapList.clear();
                    }
                }

                // Stops whichever spinner started this request: load-more for pages after 1,
                // refresh for page 1.
                if (mCurrentPage > 1) {
                    m_XListView.stopLoadMore();
                } else {
                    m_XListView.stopRefresh();
                }

                // Fewer rows than page_size means this was the last page; for example, page_size
                // 10 with 7 rows disables load-more, while 10 rows keeps it enabled.
                if (pageSize > list.size()) { //不加载更多
                    m_XListView.setPullLoadEnable(false);
                } else {//加载更多
                    m_XListView.setPullLoadEnable(true);
                }

                mMapList.addAll(list);

                mAdapter.setmList(mMapList);

                // One more than the rows, for the header view.
                m_XListView.setmTotalItemCount(mMapList.size() + 1);
            } else if (mCurrentPage > 1) {
                m_XListView.stopLoadMore();
            } else {
                m_XListView.stopRefresh();
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onRequestSuccess(String jsonString) {
        super.onRequestSuccess(jsonString);


        try {

            hideLoading();


            if (!TextUtils.isEmpty(jsonString)) {
                serviceJsonData(jsonString);
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onRequestFail(String exception, int whatApi) {
        super.onRequestFail(exception, whatApi);

        try {
            hideLoading();
            // Rolling the page back keeps a later load-more from skipping the page that failed; a
            // page-1 failure only stops the refresh.
            if (mCurrentPage > 1) {
                mCurrentPage--;
                m_XListView.stopLoadMore();
            } else {
                m_XListView.stopRefresh();
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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

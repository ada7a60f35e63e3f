/*
 * Lists the user's browsing records from api/user/collection_foot_list page by page, and posts
 * deletes to api/user/del_collection_foot. The initial load, pull refresh and load more all set
 * mPage and call requestNetData. Its reply is parsed directly in onRequestSuccess, not in
 * serviceJsonData. Deletes come from two sources: the action bar's record_delete event sends an
 * empty parameter map, and the adapter's event sends a goods id and port. A successful delete
 * reloads from page 1. mPage is shared by all these paths and decides whether a reply replaces or
 * extends mMapList.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FootprintAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootprintActivity extends MRDActivity {

    private ActionBar m_actionBar;
    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;

    private FootprintAdapter mAdapter;
    private List<Map<String, Object>> mMapList;
    /**
     * Page of the latest request. A value of 1 makes onRequestSuccess clear mMapList, and
     * onRequestFail steps it back when it is above 1.
     */
    private int mPage = 1;

    private String mPageSize = "20";//当前页面的大小


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_or_footprint);
        ToolBarUtils.setStatusTextColor(true, this);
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
        m_actionBar = findViewById(R.id.id_actionBar);
        m_XListView = findViewById(R.id.id_XListView);
        m_emptyPageView = findViewById(R.id.id_emptyPageView);
    }

    @Override
    protected void initData() {
        super.initData();

        mAdapter = new FootprintAdapter(this);
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);

        mMapList = new ArrayList<>();

        //发送网络数据
        requestNetData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //设置数据侦听
        m_XListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator stops immediately, before the request is sent, so it never
                // waits for the reply.
                m_XListView.stopRefresh();
                mPage = 1;
                requestNetData();   //请求互联网数据
            }

            @Override
            public void onLoadMore() {
                // The indicator stops before the request. If the request fails, onRequestFail
                // returns mPage to its previous value, so 4 goes back to 3.
                m_XListView.stopLoadMore();
                mPage = mPage + 1;
                requestNetData();  //请求互联网数据
            }

            @Override
            public void onAutoRefresh() {
            }
        });

        m_actionBar.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... object) {
                try {
                    if (object != null && object.length > 0) {
                        // The action-bar event passes null for both ids, so requestDelete sends a
                        // map with no entries.
                        if (object[0].equals("record_delete")) {
                            requestDelete(null, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mAdapter.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... object) {
                try {
                    if (object != null && object.length > 0) {
                        // The adapter passes the goods id first and the port second.
                        requestDelete(Tools.getInstance().getString(object[0]),
                                Tools.getInstance().getString(object[1]));
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    /**
     * 删除历史记录
     */
    private void requestDelete(String goodsId, String port) {
        Map<String, String> map = new HashMap<>();
        // goods_id and port are added only for a non-empty goods id. Otherwise the map stays
        // empty.
        if (!TextUtils.isEmpty(goodsId)) {
            map.put("goods_id", goodsId);
            map.put("port", port);
        }
        HttpRequest.requestHttpParams(map, "api/user/del_collection_foot", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    // On success a toast is shown and the list reloads from the first page. A failed
                    // delete is silently ignored.
                    Tools.getInstance().myToast(FootprintActivity.this, "删除成功", false);
                    mPage = 1;
                    requestNetData();
                } catch (Exception e) {

                }
            }

            @Override
            public void onRequestFail(String error, int errorCode) {

            }
        });
    }

    private void requestNetData() {
        // Writes the page into the shared httpParamsEntity. The reply returns through this
        // activity's onRequestSuccess.
        httpParamsEntity.setPage(Util.getString(mPage));
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/collection_foot_list", this);
    }


    @Override
    protected void serviceJsonData(String result) {
        super.serviceJsonData(result);
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        // An empty reply leaves mMapList and the views unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clearing happens before parsing, so a refresh that returns no rows leaves the
                // list empty and shows the empty page.
                if (mPage == 1) {
                    mMapList.clear();
                }

                List<Map<String, Object>> myListData = JsonConvertor.getList(result, "data");
                // The adapter is updated only when this page brought rows, so an empty later page
                // leaves what is shown as it was.
                if (myListData != null && myListData.size() > 0) {
                    mMapList.addAll(myListData);
                    mAdapter.setmList(mMapList);
                }

                // Visibility follows the accumulated list. For example, an empty page 2 after a
                // full page 1 keeps the list visible.
                if (mMapList == null || mMapList.size() == 0) {
                    m_XListView.setVisibility(View.GONE);
                    m_emptyPageView.setVisibility(View.VISIBLE);
                } else {
                    m_XListView.setVisibility(View.VISIBLE);
                    m_emptyPageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestFail(String error, int errorCode) {
        super.onRequestFail(error, errorCode);
        // For example, a failed load more of page 3 returns mPage to 2, so the next load more asks
        // for page 3 again.
        if (mPage > 1) {
            mPage = mPage - 1;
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
    }
}

/*
 * Lists the user's collected items from api/user/collection_foot_list, page by page, with type set
 * to 1, and lets each row be deleted. The activity is itself the list's refresh and load-more
 * listener. initData, onRefresh and onLoadMore all set mCurrentPage and call requestCollection,
 * whose reply goes through onRequestSuccess to serviceJsonData. A delete event from the adapter
 * carries a goods id, port and type, which are posted to api/user/del_collection_foot with a
 * separate callback. A successful delete reloads from page 1. mCurrentPage is shared by all these
 * paths and decides whether a reply replaces or extends mMapList.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.CollectionAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏
 */
public class CollectionActivity extends MRDActivity implements XListView.IXListViewListener {

    //自定义控件
    private XListView m_XListView;
    private EmptyPageView m_emptyPageView;

    //自定义适配器
    private CollectionAdapter mAdapter;

    /**
     * 自定义数据
     */
    private List<Map<String, Object>> mMapList;
    /**
     * Page of the latest request. onRequestFail steps it back when it is above 1, so a retried
     * load more asks for the same page again.
     */
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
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
        m_XListView = findViewById(R.id.id_XListView);
        m_emptyPageView = findViewById(R.id.id_emptyPageView);
    }

    @Override
    protected void initData() {
        super.initData();

        mAdapter = new CollectionAdapter(this);
        m_XListView.setAdapter(mAdapter);
        // Both pull gestures start enabled. Each parsed reply then sets load more again from the
        // reply's count.
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        mMapList = new ArrayList<>();

        mCurrentPage = 1;
        //发送网络数据
        requestCollection(mCurrentPage);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
        // The adapter reports a delete as three values read by position: goods id, port and type.
        // Any exception while reading them is logged rather than thrown.
        mAdapter.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... object) {
                try {
                    if (object != null && object.length > 0) {
                        String goodsId = Tools.getInstance().getString(object[0]);
                        String port = Tools.getInstance().getString(object[1]);
                        String type = Tools.getInstance().getString(object[2]);
                        deleteCollection(goodsId, port, type);
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    /**
     * 请求列表数据
     *
     * @param page 当前页
     */
    private void requestCollection(int page) {
        try {
            // Every page request shows a loading indicator. onRequestFail always hides it, and
            // onRequestSuccess hides it only for a non-empty reply.
            showLoading();
            // The shared httpParamsEntity is overwritten on each call, so only the latest page and
            // type are sent.
            httpParamsEntity.setPage(page + "");
            httpParamsEntity.setType("1");
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/collection_foot_list", this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void serviceJsonData(String result) {
        super.serviceJsonData(result);
        try {
            if (!TextUtils.isEmpty(result)) {
                Map<String, Object> mapResult = JsonConvertor.getMap(result);
                List<Map<String, Object>> myListData = JsonConvertor.getList(result, "data");
                // Load more is disabled when the reply's count exceeds the number of rows in this
                // page, and enabled otherwise. For example, count 25 with 10 rows disables it, and
                // count 10 with 10 rows enables it.
                if (Tools.getInstance().getInt(mapResult.get("count")) > myListData.size()) {
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }

                //先清空数据
                if (mCurrentPage == 1) {
                    // Page 1 replaces the list. Higher pages append to what earlier pages loaded.
                    mMapList.clear();
                }

                mMapList.addAll(myListData);
                mAdapter.setmList(mMapList);
                // On success the indicators stop only after a non-empty response has been parsed.
                m_XListView.stopLoadMore();
                m_XListView.stopRefresh();
                // The empty page is shown from the accumulated size, so it appears only when page
                // 1 came back with no rows.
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
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
        // Both hiding the loading indicator and parsing run only for a non-empty reply.
        if (!TextUtils.isEmpty(result)) {
            hideLoading();
            serviceJsonData(result);
        }

    }

    @Override
    public void onRequestFail(String error, int errorCode) {
        super.onRequestFail(error, errorCode);
        hideLoading();
        m_XListView.stopLoadMore();
        m_XListView.stopRefresh();
        // For example, a failed load more of page 3 returns mCurrentPage to 2, so the next load
        // more asks for page 3 again.
        if (mCurrentPage > 1) {
            mCurrentPage = mCurrentPage - 1;
        }
    }

    /**
     * 删除收藏
     */
    private void deleteCollection(String goodsId, String port, String type) {
        try {
            // A plain map is used instead of the shared httpParamsEntity, so the page and type
            // fields from list requests are not sent with the delete.
            Map map = new HashMap<>();
            map.put("goods_id", goodsId);
            map.put("port", port);
            map.put("type", type);
            HttpRequest.requestHttpParams(map, "api/user/del_collection_foot", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        // Reloading from page 1 makes serviceJsonData clear mMapList, so the
                        // deleted row disappears from the list.
                        mCurrentPage = 1;
                        requestCollection(mCurrentPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String error, int errorCode) {
                    // On failure the server's error text is shown as a toast, and the list keeps
                    // its rows.
                    Tools.getInstance().myToast(CollectionActivity.this, error, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply replace mMapList instead of appending to it.
        mCurrentPage = 1;
        requestCollection(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // onRequestFail undoes this increment when the request fails.
        mCurrentPage = mCurrentPage + 1;
        requestCollection(mCurrentPage);
    }

    @Override
    public void onAutoRefresh() {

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

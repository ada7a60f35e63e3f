/*
 * Lists goods for one channel type, page by page, in a pull-to-refresh list. The title and channel
 * type come from the launching intent. Each page is requested from api/pdd/goods_channel_list with
 * this activity as the callback. serviceJsonData appends each page to mMapList, clearing it on
 * page one, and stops the refresh or load-more indicator, while onLoadFailed rolls the page
 * counter back. onRefresh and onLoadMore set mCurrentPage before each request, and the response
 * handling reads that field to know which page has arrived.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.ShopMallAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品分类列表
 */
public class ChannelTypeActivity extends MRDActivity implements XListView.IXListViewListener {

    private ActionBar m_actionBar;
    private XListView m_XListView;

    /**
     * One-based number of the page most recently requested.
     */
    private int mCurrentPage;
    private String mChannel_type;
    /**
     * All items loaded so far across pages; the adapter is handed this list.
     */
    private List<Map<String, Object>> mMapList;
    private ShopMallAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_list);
        ToolBarUtils.setStatusTextColor(true, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initView() {
        super.initView();
        m_actionBar = findViewById(R.id.id_actionBar);
        m_XListView = findViewById(R.id.id_XListView);
    }

    protected void initData() {
        super.initData();
        // The intent title is shown until a response supplies channel_desc.
        String classify = getIntent().getStringExtra("title");
        m_actionBar.setActionBarTextView(classify);
        mChannel_type = getIntent().getStringExtra("channel_type");
        mCurrentPage = 1;
        mMapList = new ArrayList<>();
        mAdapter = new ShopMallAdapter(this);
        m_XListView.setAdapter(mAdapter);
        m_XListView.setPullLoadEnable(true);
        m_XListView.setPullRefreshEnable(true);
        requestGoodsList(mCurrentPage);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        m_XListView.setXListViewListener(this);
    }


    /**
     * 请求商品列表
     */
    private void requestGoodsList(int mCurrentPage) {
        // The parameter shadows the field but always receives its value. channel_type is the same
        // on every request.
        httpParamsEntity.setChannel_type(Tools.getInstance().getString(mChannel_type));
        httpParamsEntity.setPage("" + mCurrentPage);
        HttpRequest.requestHttpParams(httpParamsEntity,"api/pdd/goods_channel_list",this);
    }

    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                Map<String, Object> rootMap = JsonConvertor.getMap(jsonData);
                int pageSize = Tools.getInstance().getInt(rootMap.get("pagesize"));
                String channelDesc = Tools.getInstance().getString(rootMap.get("channel_desc"));
                if (!TextUtils.isEmpty(channelDesc)) {
                    m_actionBar.setActionBarTextView(channelDesc);
                }
                List<Map<String, Object>> list = JsonConvertor.getList(jsonData, "list");
                // A first-page response replaces the earlier items instead of appending to them.
                if (mCurrentPage == 1) {
                    if (mMapList.size() > 0) {
                        mMapList.clear();
                    }
                }
                if (mCurrentPage > 1) {
                    m_XListView.stopLoadMore();
                } else {
                    m_XListView.stopRefresh();
                }
                // A short page ends paging. For example, with pagesize 20, a page of 12 items
                // disables load-more, while a full 20 keeps it enabled.
                if (list.size() < pageSize) {
                    m_XListView.setPullLoadEnable(false);
                } else {
                    m_XListView.setPullLoadEnable(true);
                }
                mMapList.addAll(list);
                mAdapter.setmShopMallList(mMapList);
                // The list's item count is set to the number of loaded items plus one.
                m_XListView.setmTotalItemCount(mMapList.size() + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is handled like a failed request, so the indicator stops and the
            // page number rolls back.
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        // A failed later page undoes the increment from onLoadMore. For example, if page 3 fails,
        // mCurrentPage returns to 2 and the next load-more asks for page 3 again.
        if (mCurrentPage > 1) {
            m_XListView.stopLoadMore();
            --mCurrentPage;
        } else {
            m_XListView.stopRefresh();
        }
    }


    @Override
    public void onRequestSuccess(String jsonData) {
        super.onRequestSuccess(jsonData);
        serviceJsonData(jsonData);
    }

    @Override
    public void onRequestFail(String errorMsg, int errorCode) {
        super.onRequestFail(errorMsg, errorCode);
        onLoadFailed();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page one, and its response clears the list.
        mCurrentPage = 1;
        requestGoodsList(mCurrentPage);
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, and serviceJsonData relies on it to treat the
        // response as a later page.
        ++mCurrentPage;
        requestGoodsList(mCurrentPage);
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
